/*
 * Shows the ArticleEntity list passed in the launching intent as ViewPager pages, starting at the
 * given index, with the owning question bank's title and used time, a position counter, and share
 * and collect buttons. onCreate shows the loading dialog and hands an ArticleFormatTask to the
 * executor from AppRuntime; showArticles builds the adapter, jumps to position and dismisses that
 * dialog. position is the shared cursor: each page change updates it, then reloads the bank and
 * refreshes the counter, collect state, title and time. Scroll-state callbacks carry the WebView
 * zoom of one page over to the pages shown after a swipe, and onSwitchFullScreen animates the
 * header out and back in.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.adapter.questions.ArticleDetailAdapter;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ArticleDetailListActivity extends PageActivity implements
		OnPageChangeListener {
	// handler
	final ArticleHandler handler = new ArticleHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog shown here stays up until showArticles dismisses it at its end.
		getLoadingDialog().show();
		AppRuntime.getExecutor().submit(new ArticleFormatTask(this));
	}

    @Override
    protected final Handler createHandler() {
        // No base-class handler is supplied; the separate handler field is the one given to the
        // adapter and cleared in onDestroy.
        return null;
    }

    @Override
    protected final void doSubmit() {
        //
    }

    @Override
    protected final void doClear() {
        //
    }

	@Override
	protected void onDestroy() {
		// Drops every queued message and callback on handler so none reaches this activity after
		// it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_study_detail;
	}

	@Override
	protected final void onResultState(boolean hasData, int titleId, int descriptionId) {
		//
	}

	@Override
	public final void onRightClick() {
		//
	}

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		shareView.setOnClickListener(this);
		collectView.setOnClickListener(this);
		// This registration is what makes onPageSelected and onPageScrollStateChanged fire.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public final void initViews() {
		titleView.setText("题目内容");
		rightImageButton.setVisibility(View.GONE);
	}

	@Override
	protected final void findViews() {
		super.findViews();
		// Read here only to be passed to the adapter in showArticles.
		densityDpi = getResources().getDisplayMetrics().densityDpi;
		bankTitleView = (TextView) findViewById(R.id.tv_title);
		questionsCountView = (TextView) findViewById(R.id.tv_questions_count);
		useTimeView = (TextView) findViewById(R.id.tv_use_time);
		shareView = (TextView) findViewById(R.id.tv_share_message);
		shareView.setText(getString(R.string.share));
		collectView = (TextView) findViewById(R.id.tv_collect);
		viewPager = (ViewPager) findViewById(R.id.vp_detail);
		// Keeps up to five pages on each side of the current one alive, so nearby WebViews are not
		// rebuilt on short swipes.
		viewPager.setOffscreenPageLimit(5);
		// A missing "list" extra leaves questionList null, which onClick and showArticles check
		// for; a missing "id" starts at index 0.
		questionList = (List) getIntent().getSerializableExtra("list");
		position = getIntent().getIntExtra("id", 0);
	}

	// data
	/** 题目源数据 */
	List questionList;
	private com.nineoldandroids.animation.AnimatorSet fullScreenHideAnimator;
	private com.nineoldandroids.animation.AnimatorSet fullScreenShowAnimator;
	/** 屏幕密度 */
	private int densityDpi;
	/** 解析适配器 */
	private ArticleDetailAdapter adapter;

	// UI
	/** 所属题库标题 */
	private TextView bankTitleView;
	private TextView questionsCountView;
	private TextView useTimeView;
	private TextView shareView;
	private TextView collectView;
	private ViewPager viewPager;

	/** 所属题库 */
	private QuestionsBankEntity questionsBank;
	private Drawable collectDrawable;
	/**
	 * 当前题目索引 在activity启动的时候传递过来
	 */
	private int position;
	/** 记录之前的缩放比例 */
	private float scale;

	/**
	 * 读取当前题目所属的题库
	 */
	final void loadQuestionsBank() {
		// Runs on every page change through onPageSelected, opening a new helper and database and
		// closing both before returning.
		KkbDbHelper dbHelper = new KkbDbHelper(this);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// questionsBank becomes whatever the DAO returns for the current article's parentId;
		// showArticles and onPageSelected both allow it to be null.
		questionsBank = DaoProvider.getInstance().getQuestionsBankDao()
				.getQuestion(database,
						((ArticleEntity) this.questionList.get(this.position))
								.getParentId());
		database.close();
		dbHelper.close();
	}

	/**
	 * 收藏状态
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void updateCollectState(boolean isCollect) {
		String message;
		// Picks the yellow icon and the "collected" label for a collected article, otherwise the
		// plain icon and label.
		if (isCollect) {
			collectDrawable = getResources().getDrawable(
					R.drawable.study_collect_yellow);
			message = "已收藏";
		} else {
			collectDrawable = getResources().getDrawable(
					R.drawable.study_collect);
			message = "收藏";
		}
		collectView.setText(message);
		// setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
		// set to its minimum size first.
		collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(),
				collectDrawable.getMinimumHeight());
		collectView.setCompoundDrawables(collectDrawable, null, null, null);
	}

	@Override
	public void onClick(View view) {
		// With no articles the share and collect cases are skipped, but the base onClick at the
		// end still runs.
		if (questionList != null && questionList.size() > 0)
			switch (view.getId()) {
			case R.id.tv_share_message:
				// Builds the text from title and analysis, with each </br> turned into a newline.
				String shareMsg =
						((ArticleEntity) this.questionList.get(this.position)).getTitle()
								.replaceAll("</br>", "\n")
						+ "\n  "
						+ ((ArticleEntity) this.questionList.get(this.position))
								.getAnalyse().replaceAll("</br>", "\n");
				// Longer text is cut to its first 100 characters plus "...", so a 150-character
				// text keeps 100.
				if (shareMsg.length() > 100)
					shareMsg = shareMsg.substring(0, 100) + "...";
				String msg =
                        shareMsg + "\n"
                                +" http://www.studyapp.example";
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "分享");
				i.putExtra(Intent.EXTRA_TEXT, msg);
				startActivity(Intent.createChooser(i, getTitle()));
				break;
			case R.id.tv_collect:
				// 收藏题目
				MyCollectEntity entity =
						((ArticleEntity) this.questionList.get(this.position))
								.copyToCollect();
				if (((ArticleEntity) this.questionList.get(this.position)).getIsCollect()) {
					if (entity.getArticleId() != null
							&& entity.getChannelId() != null) {
                        ((ArticleEntity) this.questionList.get(this.position)).setIsCollect(false);
						// Removal and addition are both keyed by the device id together with the
						// copied entity.
						DaoProvider
								.getInstance()
								.getCollectDao()
								.removeCollect(this,
										AppConfig
												.getDeviceId(getApplicationContext()),
                                        entity);
					} else
						showToast("取消失败");
				} else {
					if (entity.getArticleId() != null
							&& entity.getChannelId() != null) {
                        ((ArticleEntity) this.questionList.get(this.position)).setIsCollect(true);
						DaoProvider
								.getInstance()
								.getCollectDao()
								.addCollect(this,
										AppConfig
												.getDeviceId(getApplicationContext()),
                                        entity);
					} else
						showToast("收藏失败"); // 收藏失败
				}
                // Redraws the button from the article's flag, which is unchanged on the failure
                // paths, so the button keeps matching the data.
                updateCollectState(((ArticleEntity) this.questionList.get(this.position)).getIsCollect());
				break;
			default:
				break;
			}
		// Runs for every clicked view, including those this switch does not handle.
		super.onClick(view);
	}

	/**
	 * 更新数据的显示
	 */
	public void showArticles() {
		// questionsBank is null when the collected article's bank has been deleted since.
		Long usedTime = questionsBank == null ? 0L : questionsBank.getUsedTime();
		int count = 0;
		if (questionList != null && questionList.size() > 0)
			count = questionList.size();
		// 用户已答时间
		useTimeView.setText(AppConfig.formatDuration(usedTime));
		// 标题
		bankTitleView.setText(questionsBank == null ? null : questionsBank.getTitle());
		// 题目序号
		questionsCountView.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(count));
		// 题目是否收藏
		if (questionList != null && questionList.size() > 0) {
            updateCollectState(((ArticleEntity) this.questionList.get(this.position)).getIsCollect());
		}
		// 显示题目
		adapter = new ArticleDetailAdapter(questionList, this, handler,
				densityDpi);
		adapter.setShowResult(true);
		viewPager.setAdapter(adapter);
		// Jumps to the starting article without a scroll animation.
		viewPager.setCurrentItem(position, false);
		adapter.notifyDataSetChanged();
		getLoadingDialog().dismiss();// 隐藏进度条
	}

	@Override
	public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
		//
	}

	@Override
	public void onPageSelected(int page) {
		// Keeps position equal to the visible page; every later read of the current article, share
		// and collect included, uses it.
		position = page;
		questionsCountView.setText(new StringBuilder(String.valueOf(position + 1))
				.append("/").append(questionList.size()));
		// Must run before the title and time lines below, which read the questionsBank it sets.
		loadQuestionsBank();
		// 收藏状态、所属题库标题和用时随当前页更新
		updateCollectState(((ArticleEntity) this.questionList.get(this.position)).getIsCollect());
		bankTitleView.setText(questionsBank == null ? null : questionsBank.getTitle());
		useTimeView.setText(AppConfig.formatDuration(questionsBank == null ? 0L : questionsBank.getUsedTime()));
	}

	@Override
	public void onPageScrollStateChanged(int stateId) {
		// A drag that starts on the page recorded in position saves that page's WebView zoom,
		// rounded to two decimals, so 1.2345 becomes 1.23.
		if (stateId == ViewPager.SCROLL_STATE_DRAGGING) {
			// 获取当前页码
			if (position == viewPager.getCurrentItem()) {
				// 获取当前缩放比例
				WebView currentView = (WebView) adapter.getCurrItemView();
				if (currentView != null)
					scale = Math.round(currentView.getScale() * 100) / 100f;
				AppUtils.log("scale：" + scale,
						"滚动中的缩放比例");
			}
		} else {
			// When scrolling stops, a saved zoom that is positive and differs from the adapter's
			// is pushed into the adapter and the pages are rebound; the current view is hidden
			// while that happens.
			if (stateId == ViewPager.SCROLL_STATE_IDLE) {
				// 滑动结束，设置当前界面缩放比例
				WebView currentView = (WebView) adapter.getCurrItemView();
				// 设置缩放值
				if (currentView != null && scale > 0
						&& scale != adapter.getScale()) {
					currentView.setVisibility(View.GONE);
					adapter.setScale(scale);
					adapter.notifyDataSetChanged();
					currentView.setVisibility(View.VISIBLE);
					AppUtils.log("scale：" + scale, "设置缩放");
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 用于全屏切换时动画的显示 */
    public void onSwitchFullScreen(View currentView) {
        View headerView = findViewById(R.id.ll_header);
        // The tapped view's selected state tracks full screen: selected means the header is
        // hidden.
        if (currentView.isSelected()) {// 退出全屏
            currentView.setSelected(false);
            // The header is made visible but transparent first, so the animation can fade it in
            // from alpha 0 and slide it down from its height plus 10 pixels above.
            headerView.setAlpha(0);
            headerView.setVisibility(View.VISIBLE);// 显示
            // Each animator set is built once on first use and then reused, so its slide distance
            // is fixed by the header height at that first use.
            if (fullScreenShowAnimator == null) {
                fullScreenShowAnimator = new com.nineoldandroids.animation.AnimatorSet();
                fullScreenShowAnimator.playTogether(
                        com.nineoldandroids.animation.ObjectAnimator.ofFloat(headerView, "alpha", new float[]{0.0F, 1.0F}),
                        com.nineoldandroids.animation.ObjectAnimator.ofFloat(headerView, "translationY",
                                new float[]{-headerView.getHeight() - 10, 0.0F}));
                fullScreenShowAnimator.setDuration(400);
            }
            fullScreenShowAnimator.start();
        } else {// 进入全屏
            currentView.setSelected(true);
            if (fullScreenHideAnimator == null) {
                fullScreenHideAnimator = new com.nineoldandroids.animation.AnimatorSet();
                fullScreenHideAnimator.playTogether(
                        com.nineoldandroids.animation.ObjectAnimator.ofFloat(headerView, "alpha", new float[]{1.0F, 0.0F}),
                        com.nineoldandroids.animation.ObjectAnimator.ofFloat(headerView, "translationY",
                                new float[]{0.0F, -headerView.getHeight() - 10}));
                // Only the hide set gets a listener, and it is given the header view.
                fullScreenHideAnimator
                        .addListener(new HideViewAnimatorListener(headerView));
                fullScreenHideAnimator.setDuration(400);
            }
            fullScreenHideAnimator.start();
        }
    }
}
