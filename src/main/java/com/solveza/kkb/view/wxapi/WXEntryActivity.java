/*
 * Shows a paged list of study articles from one question bank, tracks reading progress and time,
 * and shares the current article's text through the system share sheet or the WeChat, Weibo and QQ
 * SDKs. In the launcher 0 mode, articles are loaded by device id on an executor thread, cleaned by
 * formatArticles, and posted to handler. In the other mode, the list and start index arrive in the
 * intent and only the bank is looked up in the background. Page changes update currentIndex and
 * currentArticle, which drive refreshViews, collecting and the share text. onPause writes the
 * index and elapsed time back to the bank row, and SDK callbacks report share results and hide the
 * share panel.
 */
package com.solveza.kkb.view.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.adapter.questions.ArticleDetailAdapter;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;
import com.xs.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class WXEntryActivity extends PageActivity implements ViewPager.OnPageChangeListener,
															IWXAPIEventHandler,
														    IWeiboHandler.Response {
	
	/**
	 * Pager showing one ArticleDetailAdapter page per entry of articleList.
	 */
	private ViewPager pager;	
	private Drawable collectDrawable;
	/**
	 * Set in onResume and subtracted in onPause, so usedTime counts only the time since the last
	 * resume.
	 */
	private Long enterTime;	//进入页面时间
	private AnimatorSet hideHeaderAnimator;//隐藏状态栏动画
	private AnimatorSet showHeaderAnimator;//显示状态栏动画
	/**
	 * Tracks whether the share panel is slid in, so the share button toggles between showing and
	 * hiding it.
	 */
	private boolean shareMenuShown;	//分享控件显示状态
	private ObjectAnimator shareShowAnimator;
	private ObjectAnimator shareHideAnimator;
	private LinearLayout shareLayout;
	private ArticleDetailAdapter detailAdapter;
	/**
	 * Raw list of ArticleEntity, used as the adapter's data; currentIndex must stay inside its
	 * bounds for the get calls.
	 */
	List articleList;
	private TextView bankTitleView;//题库名称
	private TextView questionsCountView;//答题进度
	private TextView useTimeView;//学习时间
	private TextView shareMessageView;//分享
	private TextView collectView;//收藏
	private ArticleEntity currentArticle;//当前文章
	private int densityDpi;
	private Button guideButton1, guideButton2, guideButton3;	// 引导按钮
	private RelativeLayout guideLayout1, guideLayout2, guideLayout3;
	private ImageView rememberCheckIcon;	// 不再显示引导层勾选框
	private LinearLayout rememberCheckLayout;
	QuestionsBankEntity questionsBank;	// 题库
	/**
	 * Read from the "isCheck" intent extra; when true, saved progress is not restored and stored
	 * time is not accumulated.
	 */
	private Boolean practiceMode = false;
	Integer currentIndex = 0;
	/**
	 * Zoom captured from the current WebView when a drag starts, then pushed to the adapter when
	 * scrolling settles.
	 */
	private float webScale;	// 当前显示的题目的webview缩放比
	/**
	 * Read in findViews from the "launcher" extra; 0 selects the bank-loading mode with guide
	 * layers, any other value uses the list passed in the intent.
	 */
	int launcher = 0;	// 启动方式
	/**
	 * Initial answer visibility for a new adapter, taken from the saved read mode in onCreate.
	 */
	private boolean showResult = false;	// 是否显示答案
	
	// 微博
	private AuthInfo weiboAuthInfo;
	private SsoHandler ssoHandler;
	Oauth2AccessToken accessToken;
	private WeiboAuthCallback weiboAuthCallback;
	IWeiboShareAPI weiboShareApi;
	boolean weiboRegistered = false;
	QQShareCallback qqShareCallback;
	// 微信
    IWXAPI wxApi;	
    /**
     * Receives the article list posted by the background loaders in onCreate.
     */
    final ArticleListHandler handler = new ArticleListHandler(this);
	/**
	 * Stays false until registerApp succeeds, so initWxApi retries registration on each call until
	 * then.
	 */
	private boolean wxRegistered = false;
    
	/** QQ、QQ空间 */
	Tencent tencentApi;
	/**
	 * Written on the UI thread in onClick and read by the QQ and QZone share threads, hence
	 * volatile.
	 */
	volatile String shareText = "";
	
	/**
	 * 替换文章标题和解析中的图片、字体标签
	 */
	private void formatArticles(List list) {
		// Runs on the executor thread from onCreate, so it edits the entities before they reach
		// the UI; an empty or null list is left untouched.
		if (list != null && list.size() > 0) {
			for (ArticleEntity entity : (List<ArticleEntity>) list) {
				// Swaps the image tag prefix for ArticleDetailAdapter.LABEL_IMG, removes the
				// highlighted font tags, turns double quotes into single quotes and drops CRLF
				// pairs; the analysis text gets the same chain below.
				String title = entity.getTitle().replaceAll("<img src=\"", ArticleDetailAdapter.LABEL_IMG)
						.replaceAll("<font color=\"#00a0ff\">", "").replaceAll("</font>", "").replaceAll("\"", "'")
						.replaceAll("\r\n", "");
				Pattern pattern = Pattern.compile("");
				entity.setTitle(pattern.matcher(title).replaceAll(""));
				entity.setAnalyse(pattern.matcher(entity.getAnalyse()
						.replaceAll("<img src=\"", ArticleDetailAdapter.LABEL_IMG)
						.replaceAll("<font color=\"#00a0ff\">", "").replaceAll("</font>", "").replaceAll("\"", "'")
						.replaceAll("\r\n", "")).replaceAll(""));
			}
		}
	}
	
	/**
	 * Called with the loaded list; the loading dialog is dismissed even when the list is null or
	 * empty.
	 */
	public final void loadArticles(List articles) {
		if (articles != null) {
			SharedPreferences dialogSp = getSharedPreferences("dialog_param_config", Context.MODE_PRIVATE);
			// The first guide layer is shown unless the saved preference says the user chose not
			// to see the guide again; the preference is written when the third guide button is
			// pressed with the box ticked.
			guideLayout1.setVisibility(View.VISIBLE);
			if (dialogSp.getBoolean("study_guide_view", false)) {
				guideLayout1.setVisibility(View.GONE);
			}
			// Appends rather than replaces, so a second call would add to the articles already
			// shown.
			articleList.addAll(articles);
			
			if (articleList.size() > 0) {
				// The adapter and page listener are created only on the first non-empty load;
				// later loads reuse them.
				if (detailAdapter == null) {
					detailAdapter = new ArticleDetailAdapter(articleList,
							this, handler, densityDpi);
					detailAdapter.setShowResult(showResult);
					pager.setAdapter(detailAdapter);
					pager.setOnPageChangeListener(this);
				}				
				if (!practiceMode && questionsBank != null) {
					// Progress is stored by onPause as "index,total", so "12,40" restores page 12.
					currentIndex = Integer.parseInt(questionsBank.getProgress().split(",")[0]);
					pager.setCurrentItem(currentIndex, false);
				}
				currentArticle = (ArticleEntity) articleList
						.get(currentIndex);
				refreshViews();
			} else {
				showToast("");
			}
		}
		getLoadingDialog().dismiss();
	}
	
	@Override
	protected final void onResultState(boolean popClean, int resultId, int errCode) {
	}

	/**
	 * Opens a writable database just for this lookup and closes it straight after; an empty bankId
	 * skips the lookup and leaves questionsBank as it was.
	 */
	private void loadQuestionBank(String bankId) {
		if (!AppUtils.isEmpty(bankId)) {
			KkbDbHelper questionsBankDbHelper = new KkbDbHelper(this);
			SQLiteDatabase questionsBankDatabase = questionsBankDbHelper
					.getWritableDatabase();
			questionsBank = DaoProvider.getInstance().getQuestionsBankDao().getQuestion(
					questionsBankDatabase, bankId);
			questionsBankDatabase.close();
			questionsBankDbHelper.close();

			if (questionsBank == null) {
				Toast.makeText(this, "题库不存在，可能已经被删除", Toast.LENGTH_SHORT).show();
			} else {
				bankTitleView.setText(questionsBank.getTitle());
			}

		}
	}
	
	/**
	 * 按当前文章所属题库查询题库
	 */
	private void loadCurrentQuestionBank() {
		// Looks up the bank by the parent id of the article at currentIndex; runs on the executor
		// thread in the non-zero launcher mode.
		KkbDbHelper questionsBankDbHelper = new KkbDbHelper(this);
		SQLiteDatabase questionsBankDatabase = questionsBankDbHelper
				.getWritableDatabase();
		questionsBank = DaoProvider.getInstance().getQuestionsBankDao().getQuestion(
				questionsBankDatabase, ((ArticleEntity) articleList.get(currentIndex)).getParentId());
		questionsBankDatabase.close();
		questionsBankDbHelper.close();
	}
	
	/**
	 * Chooses the highlighted or plain icon for the collect view from the article's collect flag.
	 */
	private void updateCollectState(boolean isCollect) {
		String collect = "";
		if (isCollect) {
			collectDrawable = getResources().getDrawable(R.drawable.study_collect_yellow);
			collect = "";
		} else {
			collectDrawable = getResources().getDrawable(R.drawable.study_collect);
		}
		collectView.setText(collect);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first or the icon would not be drawn.
		collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
		collectView.setCompoundDrawables(collectDrawable,null,null,null);
	}
	
	private void setHintText(String hint) {
		rightButton.setText(hint);
	}

	@Override
	protected final void bindClicks() {
		super.bindClicks();
		shareMessageView.setOnClickListener(this);
		collectView.setOnClickListener(this);
		// Guide views are only looked up in findViews for launcher 0, so their listeners are bound
		// only then; otherwise the pager listener is attached here instead.
		if (launcher == 0) {
			guideButton1.setOnClickListener(this);
			guideButton2.setOnClickListener(this);
			guideButton3.setOnClickListener(this);
			guideLayout1.setOnClickListener(this);
			guideLayout2.setOnClickListener(this);
			guideLayout3.setOnClickListener(this);
			rememberCheckLayout.setOnClickListener(this);
		} else {
			pager.setOnPageChangeListener(this);
		}
	}

	@Override
	public final void initViews() {
		if (launcher == 0) {
			titleView.setText(R.string.study_content);
			rightImageButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("");
		} else {
			titleView.setText("");
			rightImageButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void findViews() {
		super.findViews();
		// Passed to every ArticleDetailAdapter created here.
		densityDpi = getResources().getDisplayMetrics().densityDpi;
		bankTitleView = (TextView) findViewById(R.id.tv_title);
		questionsCountView = (TextView) findViewById(R.id.tv_questions_count);
		useTimeView = (TextView) findViewById(R.id.tv_use_time);
		shareMessageView = (TextView) findViewById(R.id.tv_share_message);
		collectView = (TextView) findViewById(R.id.tv_collect);
		pager = (ViewPager) findViewById(R.id.vp_detail);
		// Keeps up to five pages on each side of the current one alive, so nearby WebViews keep
		// their content while swiping.
		pager.setOffscreenPageLimit(5);
		
		launcher = getIntent().getIntExtra("launcher", 0);
		if (launcher == 0) {
			guideLayout1 = (RelativeLayout) findViewById(R.id.rl_guide_1);
			guideLayout2 = (RelativeLayout) findViewById(R.id.rl_guide_2);
			guideLayout3 = (RelativeLayout) findViewById(R.id.rl_guide_3);
			guideButton1 = (Button) findViewById(R.id.btn_guide_view_1);
			guideButton2 = (Button) findViewById(R.id.btn_guide_view_2);
			guideButton3 = (Button) findViewById(R.id.btn_guide_view_3);
			rememberCheckIcon = (ImageView) findViewById(R.id.guide_iv_using_remember_check_box);
			rememberCheckLayout = (LinearLayout) findViewById(R.id.guide_ll_using_remember_check_box);
			
			// Starts empty; loadArticles fills it once the background load finishes.
			articleList = new ArrayList();
			String bankId = getIntent().getStringExtra("");
			practiceMode = getIntent().getBooleanExtra("isCheck", false);
			loadQuestionBank(bankId);
		} else {
			// In this mode the caller supplies the serialized article list and the starting index.
			articleList = (List) getIntent().getSerializableExtra("list");
			currentIndex = getIntent().getIntExtra("", 0);
		}
	}

	@Override
	public final void onRightClick() {
		dialogHelper.setTitle("");
		dialogHelper.showRadioDialog();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_study_detail;
	}

	/**
	 * Applies the radio choice from the dialog opened by onRightClick: the first radio shows
	 * answers, the second hides them.
	 */
	@Override
	protected final void doSubmit() {
		switch (dialogHelper.getCheckedId()) {
		case R.id.rbtn_dialog_radio_1:
			setHintText("");
			if (detailAdapter != null) detailAdapter.setShowResult(true);
			break;
		case R.id.rbtn_dialog_radio_2:
			setHintText("");
			if (detailAdapter != null) detailAdapter.setShowResult(false);			
			break;

		default:
			break;
		}
		// Rebuilds the pages so the new answer setting takes effect on those already created.
		if (detailAdapter != null) detailAdapter.notifyDataSetChanged();
		// Saves the checked radio id; onCreate reads it back through getArticleReadMode to set
		// showResult.
		AppConfig.setArticleReadMode(this, dialogHelper.getCheckedId());
	}

	@Override
	protected final void doClear() {

	}
	
	@Override
	protected final Handler createHandler() {
		return null;
	}

	/**
	 * Replaces the adapter with one that shows answers, keeping the pager on currentIndex.
	 */
	public final void refreshAdapter() {
		currentArticle = (ArticleEntity) articleList.get(currentIndex);
		refreshViews();
		detailAdapter = new ArticleDetailAdapter(articleList,
				WXEntryActivity.this, handler, densityDpi);
		detailAdapter.setShowResult(true);
		pager.setAdapter(detailAdapter);
		pager.setCurrentItem(currentIndex, false);
		detailAdapter.notifyDataSetChanged();
		getLoadingDialog().dismiss();
	}
	
	/**
	 * 刷新显示收藏、用户学习时间、学习位置
	 */
	private void refreshViews() {		
		// A missing bank shows zero time and a blank title instead of failing.
		Long useTime = questionsBank == null ? 0L : questionsBank.getUsedTime();
		int totalCount = 0;
		if (articleList != null && articleList.size() > 0) {
			totalCount = articleList.size();
		}
		shareMessageView.setText(getString(R.string.share));
		useTimeView.setText(AppConfig.formatDuration(useTime));
		bankTitleView.setText(questionsBank == null ? "" : questionsBank.getTitle());
		// Zero-based index shown one-based, so index 0 of 40 articles reads "1/40".
		questionsCountView.setText((currentIndex + 1) + "/" + totalCount);
		if (articleList != null && articleList.size() > 0) {
			// Both branches take the collect flag of the article at currentIndex, one through
			// currentArticle and one from the list directly.
			if (launcher == 0) {
				updateCollectState(currentArticle.getIsCollect());
			} else {
				boolean isCollect = ((ArticleEntity)articleList.get(currentIndex)).getIsCollect();	
				updateCollectState(isCollect);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the Weibo SSO and Tencent flows started from this activity can
		// finish.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (tencentApi != null) {
			tencentApi.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onCancelClick(View v) {
		// Built once with the panel height at the time of the first call, then reused; it slides
		// the panel from 10 to height plus 10, e.g. 10 to 210 for a 200 pixel panel.
		if (shareHideAnimator == null) {
			shareHideAnimator = ObjectAnimator.ofFloat(
					shareLayout, "translationY", new float[] {
							10, shareLayout.getHeight() + 10 }).setDuration(300);
		}
		shareHideAnimator.start();
		shareMenuShown = false;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// With no articles, none of the cases below run and the click goes straight to the parent
		// class.
		if (articleList != null && articleList.size() > 0) {
			switch (v.getId()) {
			// 收藏
			case R.id.tv_collect:
				// The collect copy is taken before the flag flips, and it is passed to the DAO
				// together with the device id.
				MyCollectEntity myCollect = currentArticle.copyToCollect();
				if (currentArticle.getIsCollect()) {
					currentArticle.setIsCollect(false);
					//删除收藏
					DaoProvider.getInstance().getCollectDao().removeCollect(this,
							AppConfig.getDeviceId(getApplicationContext()), myCollect);
				} else {
					currentArticle.setIsCollect(true);
					//添加收藏
					DaoProvider.getInstance().getCollectDao().addCollect(this,
						AppConfig.getDeviceId(getApplicationContext()), myCollect);
				}
				// Refreshes the icon from the flag just set.
				updateCollectState(currentArticle.getIsCollect());
				break;
			// 分享
			case R.id.tv_share_message:
				// 截取文章内容总length
				shareText = currentArticle.getTitle().replaceAll("", "\n")+"\n"+"" +
						"  "+currentArticle.getAnalyse().replaceAll("", "\n");
				// Text past 50 characters is cut, so an 80 character text becomes its first 50
				// characters plus "...", before the later parts are appended.
				if (shareText.length() > 50) {
					shareText = shareText.substring(0, 50) + "...";
				}
				shareText = shareText.replaceAll("", "");
				shareText = shareText.replaceAll("", "");
				shareText = shareText + "";
				shareText = shareText + "\n http://app.mi.com/";
				// The same button both opens and closes the share panel.
				if (shareMenuShown) {
					onCancelClick(null);
				} else if (!shareMenuShown) {
					if (shareShowAnimator == null) {
						// The panel is looked up and made visible only the first time; the
						// animator then slides it from height plus 10 up to 10.
						shareLayout = (LinearLayout) findViewById(R.id.ll_share);
						shareLayout.setVisibility(View.VISIBLE);
						shareShowAnimator = ObjectAnimator.ofFloat(
								shareLayout, "translationY", new float[] {
										shareLayout.getHeight() + 10, 10})
								.setDuration(300);
					}
					shareShowAnimator.start();
					shareMenuShown = true;
				}
				break;
			// 点击引导层时不做处理
			case R.id.rl_guide_1:
				// Clicks on the guide overlays return without reaching super.onClick, so they do
				// nothing.
				return;
			case R.id.rl_guide_2:
				return;
			case R.id.rl_guide_3:
				return;
			// 点击引导按钮，引导层后移
			case R.id.btn_guide_view_1:
				guideLayout1.setVisibility(View.GONE);
				guideLayout2.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_guide_view_2:
				guideLayout2.setVisibility(View.GONE);
				guideLayout3.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_guide_view_3:
				guideLayout3.setVisibility(View.GONE);
				// The tag on the remember layout holds "1" when the box is ticked; only then is
				// the choice saved.
				if (rememberCheckLayout.getTag() != null) {
					if (rememberCheckLayout.getTag().equals("1")) {
						// 保存用户选择，下次不再显示引导层
						SharedPreferences.Editor editor = getSharedPreferences(
								"dialog_param_config",
								Context.MODE_PRIVATE).edit();
						editor.putBoolean("study_guide_view", true);
						editor.commit();
					}
				}
				break;
			// 用户点击不再显示引导层选项
			case R.id.guide_ll_using_remember_check_box:
				// Toggles the tag between "1" and "0" and swaps the tick icon to match; a missing
				// tag counts as unticked.
				if (rememberCheckLayout.getTag() != null
						&& rememberCheckLayout.getTag().equals("1")) {
					// 取消选中状态
					rememberCheckLayout.setTag("0");
					rememberCheckIcon
							.setImageResource(R.drawable.pay_default);
				} else {
					rememberCheckLayout.setTag("1");
					// 选中
					rememberCheckIcon.setImageResource(R.drawable.pay_ok);
				}
				break;
			}
		}
		super.onClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Branches on launcher, which findViews reads from the intent.
		if (launcher == 0) {
			// 读取答题模式，是否显示题目答案
			switch (AppConfig.getArticleReadMode(this)) {
			case R.id.rbtn_dialog_radio_1:
				showResult = true;
				setHintText("");
				break;
			case R.id.rbtn_dialog_radio_2:
				setHintText("");
				showResult = false;
				break;
			default:
				break;
			}
			// 获取题目详情
			final String deviceId = AppConfig
					.getDeviceId(getApplicationContext());
			getLoadingDialog().setMessage("");
			getLoadingDialog().show();
			// Queries the articles off the main thread, cleans them, and posts them to handler as
			// the message object.
			AppRuntime.getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					List<ArticleEntity> articles = DaoProvider.getInstance().getArticleDao()
							.findArticles(WXEntryActivity.this, deviceId, getIntent().getStringExtra(""));
					formatArticles(articles);
					Message msg = Message.obtain();
					msg.obj = articles;
					handler.sendMessage(msg);
				}
			});
		} else {
			getLoadingDialog().setMessage("");
			getLoadingDialog().show();
			// The list already came from the intent, so only the matching bank is looked up before
			// the list is posted.
			AppRuntime.getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					loadCurrentQuestionBank();
					Message msg = Message.obtain();
					msg.obj = articleList;
					handler.sendMessage(msg);
				}
			});
		}
		
		// 初始化微博
		weiboShareApi = WeiboShareSDK.createWeiboAPI(WXEntryActivity.this, "");
		// 初始化微信
		initWxApi();
		// registerApp is only attempted while earlier attempts have not succeeded.
		if (!weiboRegistered) {
			weiboRegistered = weiboShareApi.registerApp();
		}
		// Passes the launching intent to both SDKs so a share result that started this activity
		// reaches onResp or onResponse.
		if (wxApi != null) {
			wxApi.handleIntent(getIntent(), this);
		}
		if (weiboShareApi != null) {
			weiboShareApi.handleWeiboResponse(getIntent(), this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending load messages so a late result is not handled after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 跳转系统分享页面
	 * @param v
	 */
	public void onMoreClick(View v) {
		// Sends shareText to any app that accepts the share action, through the system chooser.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(Intent.createChooser(sendIntent, getTitle()));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent means later getIntent calls, such as in onRestart and
		// shareToWeibo, see the newest one.
		setIntent(intent);
		if (wxApi != null) {
			wxApi.handleIntent(intent, this);
		}
		if (weiboShareApi != null) {
			weiboShareApi.handleWeiboResponse(intent, this);
		}
	}

	// 分页控件滑动状态改变监听
	@Override
	public void onPageScrollStateChanged(int state) {

		// 手指拖动中
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// 获取题目当前index
			if (currentIndex == pager.getCurrentItem()) {
			// 获取当前item的WebView对象
				WebView currView = (WebView) detailAdapter.getCurrItemView();

				if (currView != null) {
					// 获取Webview当前缩放比例，保留两位小数(去掉浮点误差)
					webScale = Math.round(currView.getScale()*100)/100f;
				}
				AppUtils.log("scale："+webScale, "滚动中的缩放比例");
			}
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			WebView currView = (WebView) detailAdapter.getCurrItemView();
			// Only a real change in zoom triggers a refresh, so every page is rebuilt at the new
			// scale; the view is hidden during notifyDataSetChanged and shown again afterwards.
			if (currView != null && webScale > 0 && webScale != detailAdapter.getScale()) {
				currView.setVisibility(View.GONE);
				detailAdapter.setScale(webScale);
				detailAdapter.notifyDataSetChanged();
				currView.setVisibility(View.VISIBLE);
				AppUtils.log("scale："+webScale, "");
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentIndex and currentArticle on the visible page, which collecting, sharing and
		// onPause depend on.
		currentIndex = position;
		currentArticle = (ArticleEntity) articleList.get(currentIndex);
		refreshViews();
	}
	
	@Override
	protected void onPause() {
		if (launcher == 0) {
			if (questionsBank != null) {
				// Runs only with a loaded bank; enterTime must have been set by onResume first.
				AppConfig.saveContinueStudy(this, questionsBank.getId());
				// In normal mode the session time adds to the stored total, e.g. 60000 ms now plus
				// 120000 stored gives 180000; in practice mode only the session time is kept.
				Long usedTime = System.currentTimeMillis() - enterTime;
				if (!practiceMode) {
					usedTime = usedTime + questionsBank.getUsedTime();
				}
				questionsBank.setUsedTime(usedTime);
				// Same "index,total" format that loadArticles parses, e.g. index 12 of 40 gives
				// "12,40".
				questionsBank.setProgress(currentIndex + "," + articleList.size());
				questionsBank.setPage(currentIndex);
				// 只更新进度、页码、已用时间
				QuestionsBankEntity bankUpdate = new QuestionsBankEntity();
				bankUpdate.setId(questionsBank.getId());
				bankUpdate.setParentId(questionsBank.getParentId());
				bankUpdate.setUsedTime(usedTime);
				bankUpdate.setProgress(currentIndex + "," + articleList.size());
				bankUpdate.setPage(currentIndex);
				bankUpdate.setCreateDate(null);
				bankUpdate.setUpdateDate(null);
				KkbDbHelper questionsBankDbHelper = new KkbDbHelper(this);
				SQLiteDatabase database = questionsBankDbHelper
						.getWritableDatabase();
				DaoProvider.getInstance().getQuestionsBankDao().update(
						database, bankUpdate);
				database.close();
				questionsBankDbHelper.close();
				System.gc();
			}
		}
		super.onPause();
	}
	
	/**
	 * QQ好友
	 * @param v
	 */
	public void onQQfriendClick(View v) {
		// Creates the Tencent instance if needed, then builds the share bundle with the current
		// shareText on a new thread.
		initTencentApi();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle share = new Bundle();
				share.putString(QQShare.SHARE_TO_QQ_TITLE, "");
				share.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareText);
				share.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://app.mi.com/");
				share.putString(QQShare.SHARE_TO_QQ_APP_NAME, ""+"");
				tencentApi.shareToQQ(WXEntryActivity.this, share, getQQShareCallback());
			}
		}).start();
	}
	
	/**
	 * QZone分享
	 * @param v
	 */
	public void onQZoneweiboClick(View v) {
		// Same as the QQ share but as an image-and-text QZone share.
		initTencentApi();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle share = new Bundle();
				share.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
				share.putString(QzoneShare.SHARE_TO_QQ_TITLE, "");
				share.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareText);
				share.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://app.mi.com/");
				tencentApi.shareToQzone(WXEntryActivity.this, share, getQQShareCallback());
			}
		}).start();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	// 微信的第三方应用那里返回后调用resp自动回调
	@Override
	public void onResp(BaseResp resp) {
		// A denied share shows a message; a successful share shows a message and slides the share
		// panel away; other codes are ignored.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 分享拒绝
			AppUtils.showToast(WXEntryActivity.this, "");
			break;

		case BaseResp.ErrCode.ERR_OK: // 成功
			AppUtils.showToast(WXEntryActivity.this, "");
			onCancelClick(null);
			break;

		default:
			break;
		}
	}
	
	// 微博分享结果回调
	@Override
	public void onResponse(BaseResponse resp) {
		// Code 0 is treated as success and hides the share panel; code 2 as failure; others are
		// ignored.
		switch (resp.errCode) {
		case 0: // 成功
			AppUtils.showToast(WXEntryActivity.this, "");
			onCancelClick(null);
			break;
		case 2: // 失败
			AppUtils.showToast(WXEntryActivity.this, "");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		// Re-handles the current intent so a WeChat result is processed when the user comes back
		// to this activity.
		if(wxApi!=null){
			wxApi.handleIntent(getIntent(), this);
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (launcher == 0) {
			// Starts the timing window that onPause measures.
			enterTime = System.currentTimeMillis();
			// Reloads the bank of the current article so the title and stored time reflect the
			// database after returning to this page.
			if (currentArticle != null && articleList.size() > 0) {
				// 查询题库
				loadQuestionBank(currentArticle.getParentId());			
			}
		}
	}
	
	/**
	 * 新浪微博
	 * @param v
	 */
	public void onSinaweiboClick(View v) {
		// Rebuilds the token from the Weibo SDK preferences; missing values give an empty token
		// and zero expiry.
		Oauth2AccessToken savedToken = new Oauth2AccessToken();
		final SharedPreferences tokenPrefs = getSharedPreferences("com_weibo_sdk_android", 
				Context.MODE_APPEND);
		savedToken.setUid(tokenPrefs.getString("uid", ""));
		savedToken.setToken(tokenPrefs.getString("access_token", ""));
		savedToken.setExpiresTime(tokenPrefs.getLong("expires_in", 0));		
		this.accessToken = savedToken;
		// A valid saved session shares directly; otherwise the authorization flow runs, and its
		// callback shares on success.
		if (accessToken.isSessionValid()) {
			if (!weiboRegistered) {
				weiboRegistered = weiboShareApi.registerApp();
			}
			shareToWeibo(shareText);
		} else {
			authorizeWeibo();   // 第一次使用来授权
		}
	}
	
	/**
	 * 分享到新浪微博
	 * @param msgContent
	 */
	final void shareToWeibo(String msgContent) {
		// 创建一个多媒体（图文）分享消息，即同时分享文本、图像
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Builds a message with the given text plus the app's share icon as the image.
		TextObject textObject = new TextObject();
		textObject.text = msgContent;
		weiboMessage.textObject = textObject;
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.kkb_share_icon));
		weiboMessage.imageObject = imageObject;		
		// 初始化微博分享
		weiboShareApi.handleWeiboResponse(getIntent(), this);

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Uses the current time in milliseconds as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(this, "", "", 
				"email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write");
		if (accessToken == null || !accessToken.isSessionValid()) {
			authorizeWeibo();
		}
		weiboShareApi.sendRequest(this, request, authInfo,
				accessToken.getToken(), getWeiboAuthCallback());
	}
	
	/**
	 * 复制assets文件到分享目录，返回文件路径，失败时返回空串
	 */
	final String copyAssetToShareDir(String filename){		
		// Copies an asset into the share folder under Constants.ROOT_DIR, named by AppUtils.md5 of
		// the asset name, and reuses an existing file of that name.
		File root = new File(Constants.ROOT_DIR, "share");
		if (root.exists() || root.mkdirs()) {
			File drawableFile = new File(root, AppUtils.md5(filename));
			if (drawableFile.exists()) {
				return drawableFile.getAbsolutePath();
			} else {
				AssetManager am = getAssets();
				FileOutputStream outStream = null;
				InputStream is = null;
				try {
					outStream = new FileOutputStream(drawableFile);
					is = am.open(filename);
					AppUtils.copyStream(is, outStream);
					// The file path is returned only after the copy finishes; an IOException falls
					// through to the empty-string return after both streams are closed.
					return drawableFile.getAbsolutePath();
				} catch (IOException e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * 微信
	 * @param ontimeline
	 */
	private void shareToWechat(final boolean ontimeline) {
		// 微信分享		
		initWxApi();	
		// Builds and sends the text message on the UI thread after initWxApi has set up wxApi.
		runOnUiThread(new Runnable() {
					
			@Override
			public void run() {
				//分享文字
				WXTextObject textObj = new WXTextObject();    				
				textObj.text = shareText;
				    				
				WXMediaMessage mediaMessage = new WXMediaMessage();
				mediaMessage.mediaObject = textObj;
				mediaMessage.description = shareText;
							
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = mediaMessage;
				// True selects the timeline scene and false the session scene; onWechatfriendClick
				// passes true and onWechatClick passes false.
				req.scene = ontimeline ? SendMessageToWX.Req.WXSceneTimeline :
					SendMessageToWX.Req.WXSceneSession;
				wxApi.sendReq(req);
			}	
		});
	}
	
	public void onWechatfriendClick(View v) {
		shareToWechat(true);
	}
	
	public void onWechatClick(View v) {
		shareToWechat(false);
	}

	private void initWxApi() {
		if(wxApi == null) {
			// The API object is created once and handed the current intent straight away.
			wxApi = WXAPIFactory.createWXAPI(this, "", false);
			wxApi.handleIntent(getIntent(), this);
		}
		if (!wxRegistered) {
			wxRegistered = wxApi.registerApp("");
		}	
	}
	
	private void initTencentApi() {
		if(tencentApi == null) {
			tencentApi = Tencent.createInstance("", this);
		}	
	}	
	
	// 点击切换全屏，隐藏或显示标题栏
	public void onSwitchFullScreen(View v) {
		// The clicked view's selected state records whether the header is hidden.
		final View header = findViewById(R.id.ll_header);
		if (!v.isSelected()) {
			v.setSelected(true);
			if (hideHeaderAnimator == null) {
				hideHeaderAnimator = new AnimatorSet();
				// Fades the header out while moving it up by its height plus 10 pixels, then sets
				// it to GONE at the end so it stops taking space.
				hideHeaderAnimator.playTogether(
						ObjectAnimator.ofFloat(header, "alpha", new float[] { 1, 0 }),
						ObjectAnimator.ofFloat(header, "translationY", new float[] { 0,
								-header.getHeight() - 10 }));
				hideHeaderAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						header.setVisibility(View.GONE);
					}					
				});
				hideHeaderAnimator.setDuration(400);
			}
			hideHeaderAnimator.start();
		} else {
			v.setSelected(false);
			// The header is made visible at zero alpha first, so the fade-in starts from
			// transparent instead of flashing.
			header.setAlpha(0);
			header.setVisibility(View.VISIBLE);
			if (showHeaderAnimator == null) {
				showHeaderAnimator = new AnimatorSet();
				showHeaderAnimator.playTogether(
						ObjectAnimator.ofFloat(header, "alpha", new float[] { 0, 1 }),
						ObjectAnimator.ofFloat(header, "translationY", new float[] {
								-header.getHeight() - 10, 0 }));
				showHeaderAnimator.setDuration(400);
			}
			showHeaderAnimator.start();
		}
	}
	
	/**
	 * 微博认证授权回调类
	 */
	private class WeiboAuthCallback implements WeiboAuthListener {
		/**
		 * 认证成功后调用
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				if (!weiboRegistered) {
					weiboRegistered = weiboShareApi.registerApp();	// 第三方应用尽量使用该接口注册app到微博客户端，以提高分享成功率
				}
				shareToWeibo(shareText);
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				// For an invalid token, the code value from the bundle, if present, is appended to
				// the toast text.
				String message = "";
				if (code != null) {
					message = message + "\nObtained the code: "	+ code;
				}
				showToast(message);
			}
		}
		@Override
		public void onCancel() {
			showToast("");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast(e.getMessage());
		}
	}
	
	/**
	 * QQ、QQ空间分享回调类
	 */
	private class QQShareCallback implements IUiListener {

		@Override
		public void onComplete(Object response) {
			AppUtils.showToast(WXEntryActivity.this, "");
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * The auth info and SSO handler are created together on first use, so ssoHandler is set before
	 * authorize is called and before onActivityResult forwards to it.
	 */
	private void authorizeWeibo() {
		if (weiboAuthInfo == null) {
	        // 创建微博实例
			weiboAuthInfo = new AuthInfo(WXEntryActivity.this, "", "",
					"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,invitation_write");
			ssoHandler = new SsoHandler(WXEntryActivity.this, weiboAuthInfo);
		}
		ssoHandler.authorize(getWeiboAuthCallback());
	}
	
	/**
	 * Lazily creates one callback and reuses it for both authorization and share requests.
	 */
	private WeiboAuthCallback getWeiboAuthCallback() {
		if (weiboAuthCallback == null) {
			weiboAuthCallback = new WeiboAuthCallback();
		}
		return weiboAuthCallback;
	}
	
	/**
	 * Lazily creates one QQ callback shared by the QQ and QZone shares.
	 */
	private QQShareCallback getQQShareCallback() {
		if (qqShareCallback == null) {
			qqShareCallback = new QQShareCallback();
		}
		return qqShareCallback;
	}
}
