/*
 * Search screen for questions, either local (NATIVE) or cloud (SERVICE), chosen by the tabs or the
 * searchType extra. search() checks the service-mode gates and the keyword, then submits a
 * SearchTask to the shared executor. Results come back through showResults (append a page),
 * replaceResults (swap the list), removeResults or onSearchFailed, which reopen the ready latch
 * and refresh the adapter over the single results list. Each change to results redraws the
 * fast-scroll thumb with the result count, injected into the ListView's private FastScroller by
 * reflection. The star button adds or removes the current text as a collected keyword.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.kkb.adapter.questions.SearchListAdapter;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.KeyEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.util.lucene.SearchMode;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.solveza.kkb.view.wxapi.WXEntryActivity;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;
import com.xs.common.NetConfig;
import com.xs.common.component.ClearEditListener;
import com.xs.common.component.ClearEditText;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SearchActivity extends PageActivity implements AdapterView.OnItemClickListener, ClearEditListener {

    /**
     * Opened in onCreate together with database and closed in onDestroy; saveKeyHistory writes key
     * history through this writable connection.
     */
    private KkbDbHelper dbHelper;
    private LinearLayout listContainer; // 列表容器
    private ImageView searchButton; // 查询按钮
    private ImageView collectButton; // 收藏按钮
    private TextView nativeTab; // 本地
    private TextView serviceTab; // 云端
    SQLiteDatabase database; // 数据连接
    ClearEditText keywordEdit; // 搜索框
    private String[] keywordArray; // 匹配的关键字列表
    String keyword; // 搜索关键字
    private SearchListAdapter adapter; // 查询结果列表适配器

    private View failureView; // 网络连接失败视图
    private RelativeLayout emptyLayout; // 空白数据视图
    View footerView; // 动态内容分页脚
    TextView footerText; // 分页脚文本

    SearchMode searchType; // 查询模式
    /**
     * The same instance is shared with SearchListAdapter and handed whole to WXEntryActivity; the
     * result callbacks only add to, clear or remove from it and never reassign it.
     */
    List results = new ArrayList(); // 查询结果
    ProgressBar footerProgress; // 分页脚进度条
    boolean ready = true; // 查询准备状态
    private ListView listView;
    /**
     * Whether the text now in the box is a collected keyword; it decides whether the next star tap
     * adds or removes.
     */
    private boolean collected = false; // 收藏状态

	/**
	 * Reflection handles and drawing state for the custom fast-scroll thumb, set up once in
	 * findViews and reused by every drawLetterThumb call.
	 */
	private Field fastScrollerField = null;
	private Field thumbDrawableField = null;
	private Field minPagesField = null;
	private Object fastScroller = null;
	private Drawable thumbDrawable = null;
	private Bitmap thumbBitmap = null;
	private Canvas thumbCanvas = null;
	private RectF thumbRect = null;
	private Paint.FontMetrics fontMetrics = null;
	private Paint thumbPaint = null;
	/**
	 * Thumb bitmap size in pixels, read from the platform thumbnail dimensions in findViews, with
	 * 60 by 40 as the fallback.
	 */
	private float thumbWidth = 0;
	private float thumbHeight = 0;
	/**
	 * Passed to SearchListAdapter and used by showDatabaseError to get back onto the main thread.
	 */
	final SearchHandler handler = new SearchHandler(this);

    // 构建搜索请求参数
    Map getSearchParams(String keywords, int pageIndex) {
        // pageindex is the page argument as given and pagesize is always NetConfig.PAGE_SIZE; the
        // credentials and ids come from SysApplication statics.
        Map params = new HashMap();
        params.put("passid", SysApplication.passId);
        params.put("pwd", SysApplication.password);
        params.put("simno", AppConfig.getDeviceId(getApplicationContext()));
        params.put("clid", SysApplication.deviceId);
        params.put("keyword", keywords);
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", "" + NetConfig.PAGE_SIZE);
        params.put("keyword", keywords);
        return params;
    }

    // 搜索题目
    @SuppressLint("NewApi")
    void search(String keywords, int page) {
        // The keyboard is hidden before any checks, so it also closes when the search is refused.
        hideKeyboard(keywordEdit);

        // The gates apply only in service mode; a native search goes straight to the keyword
        // check.
        if (searchType.equals(SearchMode.SERVICE)) {
            // A false pendingSync opens LoginAcitvity and a false needsRelogin shows the VIP-only
            // toast. Either way no search runs and ready is left untouched.
            if (!SysApplication.pendingSync) {
                startActivity(new Intent(this, LoginAcitvity.class));
                return;
            }

            if (!SysApplication.needsRelogin) {
                showToast("只有科目VIP用户才能进行搜索操作");
                return;
            }
        }

        if (AppUtils.isEmpty(keywords)) {
            showToast("请输入搜索关键字");
        } else {
            // ready works as a single-flight latch. It is cleared here and set back to true only
            // by the result callbacks (refreshList, onSearchFailed, showResults, replaceResults,
            // removeResults, setKeySuggestions, showDatabaseError). A tap while it is false is
            // silently dropped.
            if (ready) {
                ready = false;
                getLoadingDialog().setMessage("正在查询数据...");
                getLoadingDialog().show();
                // page is passed unchanged to SearchTask; every call in this class passes 0.
                AppRuntime.getExecutor().submit(
                        new SearchTask(this, keywords, page));
            }
        }
    }

	// 开始绘制自定义图片
    @SuppressWarnings("deprecation")
	private void drawLetterThumb(String letter) {
    	// Redraws thumbBitmap from scratch and installs it as the scroller's thumb. It needs the
    	// reflection fields from findViews: if any of them is null, the exception lands in the
    	// catch and the scroller keeps its previous thumb.
    	try {
            //恢复默认样式
            thumbDrawable = null;
            fastScrollerField.setAccessible(true);
            thumbDrawableField.setAccessible(true);
            minPagesField.setAccessible(true);

            fontMetrics = null;
            thumbCanvas = null;
            thumbPaint = null;

            thumbCanvas = new Canvas(thumbBitmap);
            thumbPaint = new Paint();
            thumbPaint.setDither(true);
            thumbPaint.setFilterBitmap(true);
            thumbPaint.setColor(Color.RED);

            //绘制矩形框
            thumbPaint.setAntiAlias(true);
            // Layers are drawn from bottom to top: a darker rounded rectangle over the whole
            // bitmap, a lighter circle of radius thumbHeight/2 - 25 at the centre, then the text.
            thumbPaint.setColor(0xff6d6f73);
            thumbCanvas.drawRoundRect(thumbRect, 8, 8, thumbPaint);

            //绘制实心圆
            thumbPaint.setColor(0xff9d9ea0);
            thumbCanvas.drawCircle(thumbWidth / 2, thumbHeight / 2, thumbHeight / 2 - 25, thumbPaint);

            // 输出字符
            thumbPaint.setColor(Color.WHITE);
            // With STROKE style the white text is drawn as outlined glyphs rather than filled
            // ones.
            thumbPaint.setStyle(Paint.Style.STROKE);
            // 设置字体大小
            int letterCount = letter.length();
            // Fewer characters get larger text. With thumbHeight 100, one digit gets 0.6 × 50 =
            // 30px and three digits get 20px, while six digits fall to the default case of 50/6 ≈
            // 8.3px.
            switch (letterCount) {
                case 1:
                    thumbPaint.setTextSize(0.6f * (thumbHeight - 50));
                    break;
                case 2:
                    thumbPaint.setTextSize(0.5f * (thumbHeight - 50));
                    break;
                case 3:
                    thumbPaint.setTextSize(0.4f * (thumbHeight - 50));
                    break;
                case 4:
                    thumbPaint.setTextSize(0.3f * (thumbHeight - 50));
                    break;
                default:
                    thumbPaint.setTextSize((thumbHeight - 50) / letterCount);
                    break;
            }

            thumbPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so drawText puts the baseline at thumbHeight/2 minus the mean of
            // ascent and descent, which centres the glyphs vertically.
            fontMetrics = thumbPaint.getFontMetrics();

            // 输出字符
            thumbCanvas.drawText(letter, thumbWidth / 2, thumbHeight / 2
                    - (fontMetrics.ascent + fontMetrics.descent) / 2, thumbPaint);

            thumbDrawable = new BitmapDrawable(thumbBitmap);
            // The drawable goes into the scroller's private field, and MIN_PAGES is zeroed again,
            // as in findViews.
            thumbDrawableField.set(fastScroller, thumbDrawable);
            minPagesField.set(fastScroller, 0);

        } catch (Exception e) {
        }
	}
	
    // 标签页切换
	@SuppressWarnings("deprecation")
    private void updateTabs(boolean isNative) {
        // 搜索类型状态切换
        if (isNative) {
        	// Only the tab colours and the hint change here; callers set searchType themselves
        	// before calling.
        	nativeTab.setBackgroundColor(this.getResources().getColor(R.color.search_bg));
        	serviceTab.setBackgroundColor(this.getResources().getColor(R.color.search_bg_de));
        	serviceTab.setTextColor(this.getResources().getColor(R.color.black_overlay));
        	nativeTab.setTextColor(this.getResources().getColor(R.color.white));
        	keywordEdit.setHint(getResources().getString(R.string.search_edit_hint_fast));
        } else {
        	nativeTab.setBackgroundColor(this.getResources().getColor(R.color.search_bg_de));
        	serviceTab.setBackgroundColor(this.getResources().getColor(R.color.search_bg));
        	serviceTab.setTextColor(this.getResources().getColor(R.color.white));
        	nativeTab.setTextColor(this.getResources().getColor(R.color.black_overlay));
        	keywordEdit.setHint(getResources().getString(R.string.search_edit_hint_detail));
        }
    }

	// 启用或禁用分页脚
    private void setFooterHidden(boolean hidden) {
        if (hidden) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

	// 重置分页脚
    private void resetFooter() {
        // Returns the footer to its idle, clickable state; showResults and onSearchFailed call it
        // once a request ends.
        footerText.setText("更多");
        footerProgress.setVisibility(View.GONE);
        footerView.setEnabled(true);
    }

	// 状态页面
    @Override
    protected final void onResultState(boolean hasData, int titleId, int descriptionId) {
        showListState(listView, emptyLayout, hasData, titleId, descriptionId);
    }

    // 绑定事件
    @Override
    protected final void bindClicks() {
        // The activity is itself the click listener for the search button, the star and both tabs,
        // all handled in onClick. keywordEdit reports focus and edit events back through the
        // ClearEditListener methods below.
        super.bindClicks();
        searchButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        keywordEdit.setListener(this);
        nativeTab.setOnClickListener(this);
        serviceTab.setOnClickListener(this);
        keywordEdit.setOnItemClickListener(new SearchItemClickListener(this));
        keywordEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    }
    
    // 加载关键字匹配
    @Override
    public final void onFocusChange(boolean hasFocus) {
        // Keyword suggestions load in the background each time the box gains focus; losing focus
        // does nothing.
        if (hasFocus) {
            AppRuntime.getExecutor().submit(new SearchResultLoader(this));
        }
    }

    // 收藏状态切换
    @Override
    public final void onTextEdited() {
        // After any edit the text may no longer be the collected keyword, so the star resets until
        // onTextEditFinished finds a match.
        collectButton.setImageResource(R.drawable.xingxing_gray);
        collected = false;
    }

    @Override
    public final void onTextEditFinished() {
        // Looks up the text currently in the box, which the collect tap stores, among the
        // collected keywords (type 2).
        for (Object collect : DaoProvider.getInstance().getCollectDao().getCollects(this, AppConfig.getDeviceId(getApplicationContext()), SysApplication.deviceId, MyCollectEntity.TYPE_KEYS)) {
            // This loop only ever sets the star. Clearing it was already done by onTextEdited, so
            // when nothing matches the star stays gray.
            if (keywordEdit.getText().toString().equals(((MyCollectEntity) collect).getTitle())) {
                collectButton.setImageResource(R.drawable.xingxing_yellow);
                collected = true;
            }
        }
    }

	// 创建消息处理类
    @Override
    protected final Handler createHandler() {
        // No handler is supplied to the base class; the activity's own handler field is the one
        // given to the adapter.
        return null;
    }

    // 初始化视图组件
    @Override
    protected final void findViews() {
        super.findViews();

        // The footer is inflated with no parent because it is attached later through
        // addFooterView.
        footerView = getLayoutInflater().inflate(R.layout.pulldown_footer_new,
                null);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_loading);
        footerView.setOnClickListener(new SearchClickListener(this));

        listContainer = (LinearLayout) findViewById(R.id.ll_search_lv);
        searchButton = (ImageView) findViewById(R.id.search_iv_search);
        keywordEdit = (ClearEditText) findViewById(R.id.search_et_keys);
        collectButton = (ImageView) findViewById(R.id.search_iv_collect);
        collectButton.setVisibility(View.VISIBLE);
        nativeTab = (TextView) findViewById(R.id.tv_native_search);
        serviceTab = (TextView) findViewById(R.id.tv_service_search);

        // keyword starts as the "keys" extra, and onCreate's first search uses it.
        keyword = getIntent().getStringExtra("keys");
        keywordEdit.setText(keyword);

        failureView = getLayoutInflater().inflate(
                R.layout.include_empty_list_failure_view, null);
        // The empty layout sits inside the failure view and, together with listView, is what
        // showListState toggles.
        emptyLayout = (RelativeLayout) failureView.findViewById(android.R.id.empty);

        listContainer.addView(failureView);

        setFooterHidden(true);

        // Only 0 (native) and 1 (service) are handled. Any other value leaves searchType null and
        // the tabs unstyled, so callers must pass one of these two.
        int type = getIntent().getIntExtra("searchType", 0);
        // 搜索类型状态切换
        switch (type) {
            case 0:
                searchType = SearchMode.NATIVE;
                updateTabs(true);
                break;
            case 1:
                searchType = SearchMode.SERVICE;
                updateTabs(false);
                break;
        }

        listView = new ListView(this);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        listView.setClipToPadding(true);
        listView.setDrawSelectorOnTop(true);
        listView.setFastScrollEnabled(true);
        listView.setScrollbarFadingEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);

        // The footer is added before setAdapter, which older platform releases required for a
        // footer to appear.
        listView.addFooterView(footerView);
        listContainer.addView(listView);

        // The adapter gets the results list by reference, so notifyDataSetChanged alone is enough
        // after each callback changes it.
        adapter = new SearchListAdapter(this, AppConfig.getDeviceId(getApplicationContext()), results, this.handler);
        listView.setAdapter(adapter);

		// 绘制图片
		try {
			thumbWidth = getResources().getDimension(
					android.R.dimen.thumbnail_width);
			// A zero or negative dimension falls back to fixed sizes so that createBitmap gets
			// positive sizes.
			if (thumbWidth <= 0) {
				thumbWidth = 60;
			}

			thumbHeight = getResources().getDimension(
					android.R.dimen.thumbnail_height);
			if (thumbHeight <= 0) {
				thumbHeight = 40;
			}

			thumbBitmap = Bitmap.createBitmap((int) thumbWidth,
					(int) thumbHeight, Bitmap.Config.ARGB_8888);
			thumbRect = new RectF(0, 0, thumbWidth, thumbHeight);

			// The scroller and its thumb field are private platform fields reached by name. Any
			// missing field or denied access ends in the catch, which leaves the default thumb and
			// makes later drawLetterThumb calls do nothing.
			fastScrollerField = AbsListView.class
					.getDeclaredField("mFastScroller");
			if (fastScrollerField != null) {
				fastScrollerField.setAccessible(true);

				fastScroller = fastScrollerField.get(listView);

				thumbDrawableField = fastScrollerField.getType()
						.getDeclaredField("mThumbDrawable");
				thumbDrawableField.setAccessible(true);

				// MIN_PAGES is looked up on the runtime class of the scroller instance and zeroed,
				// so the custom thumb is not held back by a minimum list length.
				minPagesField = fastScroller.getClass().getDeclaredField(
						"MIN_PAGES");
				minPagesField.setAccessible(true);
				minPagesField.set(fastScroller, 0);
			}
		} catch (Exception e) {
		}
	}

    // 设置当前布局
    @Override
    public final int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public final void initViews() {
        titleView.setText(R.string.text_search);
        rightImageButton.setVisibility(View.GONE);
    }

    @Override
    protected final void doSubmit() {
    }

    @Override
    protected final void doClear() {
    }

    @Override
    public final void onRightClick() {
    }

	// 刷新列表
    public final void refreshList() {
        // Reopens the latch without closing the loading dialog or changing the footer; only the
        // adapter is refreshed.
        ready = true;
        adapter.notifyDataSetChanged();
    }

	// 处理搜索失败
    public final void onSearchFailed() {
        // The footer is reset so that the user can tap it again to retry the page that failed.
        ready = true;
        getLoadingDialog().dismiss();
        resetFooter();
        showNoResultHint();

        ready = true;
        adapter.notifyDataSetChanged();
    }

	// 没有获取到数据提示
    private void showNoResultHint() {
        // When earlier pages are already listed, for example page 2 comes back empty, only a toast
        // appears and the list stays. With nothing listed, the empty-state page is shown instead.
        if (results.size() > 0) {
            Toast.makeText(this, "没有获取到相关内容", Toast.LENGTH_SHORT).show();
        } else {
            onResultState(false, R.string.guide_search,
                    R.string.guide_search_content);
        }
    }

	// 保存关键字历史记录
    private void saveKeyHistory() {
        // Stores the keyword field, taken from the box at the last tap or from the intent, not the
        // text the task searched. Nothing is saved while results is empty.
        if (results != null && results.size() > 0) {
            KeyEntity keyEntity = new KeyEntity();
            keyEntity.setTitle(keyword);
            keyEntity.setParentId(SysApplication.deviceId);
            keyEntity.setIsCheck(false);
            DaoProvider.getInstance().getKeyDao().insertKey(database, keyEntity);
        }
    }

	// 显示更多搜索结果
    public final void showResults(List questions) {
        // Appends one page. The thumb shows the running total, for example 40 after two pages of
        // 20.
        ready = true;
        getLoadingDialog().dismiss();
        resetFooter();
        if (questions != null && questions.size() > 0) {
            results.addAll(questions);

			drawLetterThumb(results.size() + "");

            saveKeyHistory();
        } else {
            showNoResultHint();
        }

        // The footer is offered only when the page came back full. With PAGE_SIZE 20, 20 items
        // show "more" and 7 items hide it, since the last page was reached.
        if (questions != null && questions.size() >= NetConfig.PAGE_SIZE) {
            setFooterHidden(false);
        } else {
            setFooterHidden(true);
        }

        adapter.notifyDataSetChanged();
    }

	// 替换搜索结果
    public final void replaceResults(List questions) {
        // The footer is left as it was, unlike in showResults.
        ready = true;
        getLoadingDialog().dismiss();

        if (questions != null && questions.size() > 0) {
            results.clear();
            results.addAll(questions);

			drawLetterThumb(results.size() + "");

            saveKeyHistory();

            // The device id is passed as rootTitle to ArticleCollectTask, which runs after the new
            // list is in place.
            String rootTitle = AppConfig.getDeviceId(getApplicationContext());

            AppRuntime.getExecutor().submit(new ArticleCollectTask(this, rootTitle));
        } else {
            // An empty replacement keeps the old list on screen and shows only the hint.
            showNoResultHint();
        }

        adapter.notifyDataSetChanged();
    }

	// 移除搜索结果
    public final void removeResults(List questions) {
        ready = true;

        if (questions != null && questions.size() > 0) {
            // removeAll matches by equals, so only entities equal to those passed are removed.
            results.removeAll(questions);

			// The thumb then shows the remaining count, for example 25 after 5 of 30 are removed.
			drawLetterThumb(results.size() + "");

            adapter.notifyDataSetChanged();
        }
    }

    // 数据库无法打开：在主线程恢复查询状态并显示失败页
    final void showDatabaseError(final boolean failed) {
        handler.post(new Runnable() {
            public void run() {
                // failed true passes hasData false, which shows the guide page in place of the
                // list.
                ready = true;
                getLoadingDialog().dismiss();
                onResultState(!failed, R.string.guide_search, R.string.guide_search_content);
            }
        });
    }

    // 设置关键字提示
    public final void setKeySuggestions(List keys) {
        // The latch reopens even when keys is null or empty, and in that case the previous
        // suggestion adapter stays in place.
        ready = true;

        if (keys != null && keys.size() > 0) {
            keywordArray = new String[keys.size()];

            for (int i = 0; i < keys.size(); i++) {
                keywordArray[i] = ((KeyEntity) keys.get(i)).getTitle();
            }

            ArrayAdapter autoAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_dropdown_item_1line, keywordArray);
            // A new ArrayAdapter replaces the old one on each load, built from the key titles in
            // list order.
            keywordEdit.setAdapter(autoAdapter);
            adapter.notifyDataSetChanged();
        }
    }

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The connection is opened before super.onCreate, so it already exists for anything that
        // runs during it.
        dbHelper = new KkbDbHelper(this);
        database = dbHelper.getWritableDatabase(); // 获取数据连接

        super.onCreate(savedInstanceState);

        // The first search runs right away with the keyword taken from the intent; an empty one
        // only gives the "enter a keyword" toast.
        search(keyword, 0);
    }

	// 释放前关闭数据连接、数据库
    @Override
    protected void onDestroy() {
        // Both the connection and the helper are closed, each only if it was created.
        if (database != null)
            database.close();
        if (dbHelper != null)
            dbHelper.close();
        // Pending messages and posts are cleared, including showDatabaseError runnables, so none
        // of them touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // keyword is refreshed from the box before every dispatch, so searching and collecting
        // always use the current text.
        keyword = keywordEdit.getText().toString();

        switch (v.getId()) {
            // A tap on the empty-state page retries the search with the current text from page 0.
            case android.R.id.empty:
                search(keyword, 0);
                break;
            // 搜索
            case R.id.search_iv_search:
                search(keyword, 0);
                break;
            // 切换至本地
            case R.id.tv_native_search:
                // Switching tabs only changes the mode and its styling; a new search waits for the
                // next tap.
                searchType = SearchMode.NATIVE;
                updateTabs(true);
                break;
            // 切换至云端
            case R.id.tv_service_search:
                searchType = SearchMode.SERVICE;
                updateTabs(false);
                break;
            // 收藏
            case R.id.search_iv_collect:
                // An empty keyword is ignored. Otherwise the collect entry carries TYPE_KEYS,
                // placeholder ids of "0" and the device id as channel.
                if (!AppUtils.isEmpty(keyword)) {
                    MyCollectEntity collect = new MyCollectEntity();

                    collect.setTitle(keyword);
                    collect.setType(MyCollectEntity.TYPE_KEYS);
                    collect.setArticleId("0");
                    collect.setParentId("0");
                    collect.setChannelId(SysApplication.deviceId);

                    // The tap toggles: it adds when the keyword is not collected and removes when
                    // it is, and the star and flag follow the result.
                    if (!collected) {
                        DaoProvider.getInstance().getCollectDao().addCollect(SearchActivity.this, AppConfig.getDeviceId(getApplicationContext()), collect);
                        collected = true;

                        collectButton.setImageResource(R.drawable.xingxing_yellow);

                        showToast("收藏成功");
                    } else {
                        DaoProvider.getInstance().getCollectDao().removeCollect(SearchActivity.this, AppConfig.getDeviceId(getApplicationContext()), collect);
                        collected = false;

                        collectButton.setImageResource(R.drawable.xingxing_gray);

                        showToast("已取消收藏");
                    }
                }
                break;
        }

        // super.onClick runs for every view, after the cases above.
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SearchActivity.this, WXEntryActivity.class);
        // The whole results list goes into the extra, so its elements must be serializable too.
        // The tapped position goes under the blank key that WXEntryActivity reads.
        intent.putExtra("list", (Serializable) results);
        intent.putExtra("", position);
        // launcher is 1 here and 0 from StudyActivity.openStudy, where the blank key carries a
        // String class id instead of an int position.
        intent.putExtra("launcher", 1);
        startActivity(intent);
    }
}
