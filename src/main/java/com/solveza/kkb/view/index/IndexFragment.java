/*
 * Drives the app's home screen: it inflates the layout, looks up its widgets, registers this
 * fragment as listener on them, and on each resume recomputes counts from the local SQLite
 * databases and user data, writing them as text and sized spans. Background work is handed to the
 * shared executor, Ion and a broadcast receiver, each given this fragment, and results come back
 * through onVersionChecked, onKeysLoaded, onUserLoaded and the message handler. Navigation to the
 * bank, study, collect and search screens funnels through openIfChannelReady. onCreateView must
 * run before onActivityCreated, and onDestroy undoes the receiver registration and pending handler
 * posts.
 */
package com.solveza.kkb.view.index;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.database.ArticleDao;
import com.solveza.kkb.dao.sqlite.DatabaseInitException;
import com.solveza.kkb.entity.TipEntity;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.entity.questions.KeyEntity;
import com.solveza.kkb.entity.questions.MyCollectEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.util.lucene.SearchMode;
import com.solveza.kkb.util.version.VersionEntity;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.ExamBuyRequester;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.questions.QuestionsBankActivity;
import com.solveza.kkb.view.questions.SearchActivity;
import com.solveza.kkb.view.questions.StudyActivity;
import com.xs.common.component.BadgeView;
import com.xs.common.component.ClearEditListener;
import com.xs.common.component.ClearEditText;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;
import com.xs.common.UpdateDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, long clicks, dropdown item picks, editor actions and
 * clear-edit events, so onClick dispatches purely on the clicked view's id.
 */
public final class IndexFragment extends BaseListFragment implements
		View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, ClearEditListener {

	/**
	 * Registered on the host activity in onActivityCreated and unregistered in onDestroy, which
	 * checks for null in case the fragment is destroyed before registration.
	 */
	private RecordCountReceiver tipReceiver;
	/**
	 * Badge over the ll_tip view showing sumTipTotal; hidden in onVersionChecked whenever the sum
	 * is zero.
	 */
	private BadgeView tipBadge;

	/**
	 * Package-visible so helper tasks built with this fragment can reach it; also carries the
	 * delayed download prompt and the empty message 2 from onResume, and onDestroy clears
	 * everything queued on it.
	 */
	final IndexMessageHandler handler = new IndexMessageHandler(this);

	private View rootView;
	private Button selectChannelButton;
	private TextView titleText;
	private ImageButton rightIconButton;
	private ImageButton returnButton;

	private ClearEditText searchEdit;
	private TextView channelText;
	private TextView nativeSearchText;
	private TextView serviceSearchText;
	private ImageView searchIcon;

	private LinearLayout beansChargeLayout;
	private LinearLayout vipLayout;
	private LinearLayout studyLayout;
	private LinearLayout collectLayout;
	private RelativeLayout undownLayout;

	private TextView studyTimeText;
	private TextView questionBankText;
	private TextView beanPayText;
	private TextView collectText;
	private TextView vipText;

	private String[] keyTitles;

	private RelativeLayout guideLayout;
	private ImageView checkBoxIcon;
	private LinearLayout checkBoxLayout;
	private Button btnGuideView;

	private SearchMode searchMode;

	private UserEntity user;

	// 更新提示信息
	long tipTotal;
	/**
	 * These four counters are summed by sumTipTotal and packed into the TipEntity broadcast;
	 * onResume zeroes notice, order and cost when pendingSync is false but leaves the update count
	 * alone.
	 */
	long updateTipCount;
	long orderTipCount;
	long costTipCount;
	long noticeTipCount;
	/**
	 * Set by onUserLoaded to a day count as text or to one of two fixed status strings, which
	 * refreshStatistics matches literally to choose the VIP label.
	 */
	private String vipStatus;
	private long beanCount;
	private int collectQuestionCount;
	private int collectKeyCount;
	private long studyMinutes;
	/**
	 * Number of banks returned by the flagged bank query; a value of zero or below lets
	 * showGuideIfNeeded post the download prompt.
	 */
	private int downloadedSetCount;
	/**
	 * Stays at its previous value when opening the sync database throws DatabaseInitException.
	 */
	private Long localBankCount;
	/**
	 * Never assigned within this class; refreshStatistics renders it as the large set count and
	 * subtracts downloadedSetCount from it, clamping the difference at zero.
	 */
	int totalSetCount;

	// 检查更新对话框只弹出一次
	boolean showUpdate = true;

	/**
	 * Starts targetClass with the caller's extras kept, because setClass only sets the component;
	 * it requires a non-empty channel id different from the fixed constant compared here, and no
	 * download in progress, otherwise it shows a toast instead.
	 */
	private void openIfChannelReady(Intent intent, Class targetClass) {
		if (!AppUtils.isEmpty(SysApplication.deviceId)
				&& !SysApplication.deviceId
						.equals("00000000-0000-0000-0000-000000000000")) {
			if (SysApplication.downloading) {
				showToast("当前正在下载题库数据，不能进行数据读取");
			} else {
				intent.setClass(hostActivity, targetClass);
				startActivity(intent);
			}
		} else {
			Toast.makeText(
					hostActivity,
					getResources()
							.getString(R.string.hint_channel_select), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 设置搜索模式
	 * */
	private void setSearchMode(boolean isFastSearch) {
		// true highlights the native tab and shows the fast-search hint, false the service tab and
		// detailed hint; callers set searchMode alongside, since submitSearch sends
		// searchMode.ordinal(), not the colors.
		if (isFastSearch) {
			nativeSearchText.setBackgroundColor(getResources().getColor(
					R.color.search_bg));
			serviceSearchText.setBackgroundColor(getResources().getColor(
					R.color.search_bg_de));
			serviceSearchText.setTextColor(getResources().getColor(
					R.color.black_overlay));
			nativeSearchText.setTextColor(getResources().getColor(
					R.color.white));
			searchEdit.setHint(getResources().getString(
					R.string.search_edit_hint_fast));
		} else {
			nativeSearchText.setBackgroundColor(getResources().getColor(
					R.color.search_bg_de));
			serviceSearchText.setBackgroundColor(getResources().getColor(
					R.color.search_bg));
			serviceSearchText.setTextColor(getResources().getColor(
					R.color.white));
			nativeSearchText.setTextColor(getResources().getColor(
					R.color.black_overlay));
			searchEdit.setHint(getResources().getString(
					R.string.search_edit_hint_detail));
		}
	}

	/**
	 * 有新消息时发送通知栏提醒
	 */
	final void showMessageNotification(long count) {
		// Does nothing unless noticeEnabled is set; notify always uses id 0, so each call replaces
		// the previous notification, and FLAG_CANCEL_CURRENT replaces the older pending intent
		// that reopens IndexActivity.
		if (SysApplication.noticeEnabled) {
			NotificationManager notificationManager = (NotificationManager) hostActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					hostActivity);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					hostActivity, 0, new Intent(hostActivity,
							IndexActivity.class),
					PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setTicker("有" + count + "条新消息");
			builder.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setContentTitle("有" + count + "条新消息");
			builder.setContentText("有" + count + "条新消息，点击查看");
			builder.setSmallIcon(R.drawable.bar);
			notificationManager.notify(0, builder.getNotification());
		}
	}

	@Override
	protected final void onLoadMore() {
		// Clears the channel-changed flag stored against the application context.
		AppUtils.setChannelChanged(getActivity().getApplicationContext(), false);
	}

	/**
	 * 未下载题库的提示确认后，进入题库页面
	 * */
	@Override
	protected final void onRefresh() {
		// Reacts only when the current dialog message equals the not-downloaded prompt, opening
		// the bank list with flag -1 just as the undownloaded tile does.
		if (listHelper.getMessage().equals(
				getResources().getString(R.string.dialog_info_not_down_questions_bank))) {
			Intent intent = new Intent();
			intent.putExtra("flag", -1);
			openIfChannelReady(intent, QuestionsBankActivity.class);
		}
	}

	@Override
	protected final Handler getHandler() {
		return null;
	}

	/**
	 * 显示首页选择题库提示
	 * */
	private void showGuideIfNeeded() {
		// Skipped while downloading, while the guide overlay is visible, or once any bank is
		// downloaded; otherwise the prompt is posted 500 ms later through handler, so onDestroy
		// can still cancel it.
		if (!SysApplication.downloading) {
			if (guideLayout.getVisibility() != View.VISIBLE
					&& downloadedSetCount <= 0) {
				handler.postDelayed(new DownloadPromptTask(this), 500);
			}
		}
	}

	/**
	 * 刷新首页统计信息
	 * */
	final void refreshStatistics() {
		// The sync DAO is opened, counted by channel and closed in sequence; an init failure skips
		// the count but the rest of the refresh still runs.
		try {
			ArticleDao syncHelper = DaoProvider.getInstance().getSyncHelper(
					AppConfig.getDeviceId(hostActivity));
			syncHelper.getReadableDatabase(hostActivity);
			localBankCount = syncHelper.countByChannel(SysApplication.deviceId);
			syncHelper.close();
		} catch (DatabaseInitException e) {
			e.printStackTrace();
		}
		// Bank and collection queries share this readable database, which is closed only after all
		// three queries finish; the collection DAO is given the application context rather than
		// rDb.
		KkbDbHelper helper = new KkbDbHelper(
				hostActivity.getApplicationContext());
		SQLiteDatabase rDb = helper.getReadableDatabase();

		// 题库数量和下载数量
		List<QuestionsBankEntity> questionsBanks = DaoProvider.getInstance().getQuestionsBankDao().queryQuestionsByFlag(rDb, SysApplication.deviceId, true);
		// Only banks matching the flag passed as true are counted as downloaded and later summed
		// for study time.
		downloadedSetCount = questionsBanks.size();

		// 收藏关键字数量
		collectKeyCount = DaoProvider
				.getInstance()
				.getCollectDao()
				.getCollects(hostActivity.getApplicationContext(),
						AppConfig.getDeviceId(hostActivity.getApplicationContext()),
						SysApplication.deviceId, MyCollectEntity.TYPE_KEYS).size();
		// 收藏文章数量
		collectQuestionCount = DaoProvider
				.getInstance()
				.getCollectDao()
				.getCollects(hostActivity.getApplicationContext(),
						AppConfig.getDeviceId(hostActivity.getApplicationContext()),
						SysApplication.deviceId,
						MyCollectEntity.TYPE_ARTICLE).size();
		
		rDb.close();
		helper.close();
		
		// 每个题库的学习时间总和
		for (QuestionsBankEntity bank : questionsBanks) {
			// getUsedTime is summed and then divided by 60000, i.e. treated as milliseconds: 90000
			// plus 60000 gives 150000, which integer division turns into 2 minutes, shown as
			// "已刷2分钟"; zero minutes shows the not-started text.
			studyMinutes += bank.getUsedTime();
		}
		// 当前总学习时间-转换为分钟
		studyMinutes = studyMinutes / (60 * 1000);
		
		// 已刷的时间
		String studyText = studyMinutes > 0 ? "已刷"
				+ studyMinutes + "分钟" : "未开始学习";
		studyTimeText.setText(AppConfig.toHalfWidth(studyText));

		// -收藏的关键字和文章列表
		String myCollect = "没有收藏内容";
		// Four outcomes: questions only gives one line, questions and keys give two lines joined
		// by a newline, keys only replaces the default, and neither keeps "没有收藏内容".
		if (collectQuestionCount > 0) {
			myCollect = "收藏" + collectQuestionCount
					+ "道题";
		}
		if (collectQuestionCount > 0 && collectKeyCount > 0) {
			myCollect += "\n" + "收藏" + collectKeyCount + "个关键字";
		} else if (collectKeyCount > 0) {
			myCollect = "收藏" + collectKeyCount + "个关键字";
		}
		collectText.setText(AppConfig.toHalfWidth(myCollect));

		// 总题库数
		SpannableString ss = new SpannableString(totalSetCount+"套");
		// The span covers the whole string, e.g. "12套" of length 3, at an absolute size of 50
		// pixels.
		ss.setSpan(new AbsoluteSizeSpan(50), 0, (totalSetCount+"套").length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) rootView.findViewById(R.id.tv_down_count)).setText(ss);

		// 本机题库和未下载题库
		String questionText = "本机题库 " + localBankCount
				+ "道，未下载 "
				+ (totalSetCount - downloadedSetCount < 0 ? 0
						: totalSetCount
								- downloadedSetCount) + "套";
		SpannableString questionSS = new SpannableString(questionText);
		// Offset 5 skips "本机题库 " (four characters plus a space); for "本机题库 30道，未下载 2套"
		// indexOf("道，") is 7, so the span covers indices 5 to 7, "30道".
		questionSS.setSpan(new AbsoluteSizeSpan(50), 5, questionText
				.indexOf("道，") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// indexOf("未下载 ") plus 3 lands on the space after the three-character word; in the same
		// example that is 12 to 14, covering " 2套", because the text holds only one "套".
		questionSS.setSpan(new AbsoluteSizeSpan(50), questionSS.toString()
				.indexOf("未下载 ") + 3, questionSS.toString().indexOf("套") + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		questionBankText.setText(questionSS);

		// 考豆余额
		String payText = "未登录";
		// 会员信息
		String vipTitle = "未登录";
		// Both labels stay "未登录" unless pendingSync is set; then zero beans gives the
		// insufficient-beans text, and any vipStatus other than empty, null or the two fixed
		// strings is read as remaining days.
		if (SysApplication.pendingSync) {
			payText = "考豆余额不足";
			if (beanCount > 0) {
				payText = "拥有考豆" + beanCount
						+ "颗";
			}
			if (vipStatus != null && !vipStatus.equals("")
					&& !vipStatus.equals("暂未开通") && !vipStatus.equals("已过期")) {
				vipTitle = "剩余VIP时间" + vipStatus
						+ "天";
			} else {
				vipTitle = "暂未开通";
			}
		}
		beanPayText.setText(AppConfig.toHalfWidth(payText));
		vipText.setText(AppConfig.toHalfWidth(vipTitle));
	}

	/**
	 * 统计小红点
	 */
	final long sumTipTotal() {
		// Adds the four tip counters, stores the sum in tipTotal and returns it; onVersionChecked
		// calls it twice, once to test and once to display.
		tipTotal = 0;
		tipTotal = updateTipCount + noticeTipCount + orderTipCount
				+ costTipCount;
		return tipTotal;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// Depends on rootView from onCreateView; the guide overlay is forced visible and then
		// hidden only if the guide_view preference, written by the guide button, is already true.
		super.onActivityCreated(savedInstanceState);
		titleText = (TextView) rootView.findViewById(R.id.tv_app_title);
		rightIconButton = (ImageButton) rootView
				.findViewById(R.id.ibtn_title_right_ico);
		returnButton = (ImageButton) rootView.findViewById(R.id.ibtn_return);
		rootView.findViewById(R.id.title);
		tipBadge = new BadgeView(hostActivity,
				rootView.findViewById(R.id.ll_tip));
		tipBadge.setPosition(2);
		tipBadge.setTextSize(12);
		tipBadge.setMargin(15, 15);

		channelText = (TextView) rootView
				.findViewById(R.id.tv_select_channel);
		searchEdit = (ClearEditText) rootView
				.findViewById(R.id.search_et_keys);
		searchIcon = (ImageView) rootView.findViewById(R.id.search_iv_search);
		checkBoxIcon = (ImageView) rootView
				.findViewById(R.id.guide_iv_using_check_box);
		checkBoxLayout = (LinearLayout) rootView
				.findViewById(R.id.guide_ll_using_check_box);

		selectChannelButton = (Button) rootView
				.findViewById(R.id.btn_select_channel);
		studyLayout = (LinearLayout) rootView.findViewById(R.id.ly_studt);
		collectLayout = (LinearLayout) rootView
				.findViewById(R.id.ly_collect);
		undownLayout = (RelativeLayout) rootView.findViewById(R.id.rl_undown);
		beansChargeLayout = (LinearLayout) rootView
				.findViewById(R.id.llayout_beans_charge);
		vipLayout = (LinearLayout) rootView.findViewById(R.id.llayout_vip);
		studyTimeText = (TextView) rootView
				.findViewById(R.id.index_tv_study);
		collectText = (TextView) rootView
				.findViewById(R.id.index_tv_my_collect);
		questionBankText = (TextView) rootView
				.findViewById(R.id.tv_index_question_bank);
		beanPayText = (TextView) rootView
				.findViewById(R.id.index_tv_bean_pay);
		vipText = (TextView) rootView.findViewById(R.id.index_tv_vip);
		guideLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_guide_view);

		SharedPreferences sharedPreferences = hostActivity
				.getSharedPreferences("dialog_param_config",
						Context.MODE_PRIVATE);
		guideLayout.setVisibility(View.VISIBLE);
		if (sharedPreferences.getBoolean("guide_view", false)) {
			guideLayout.setVisibility(View.GONE);
		}
		nativeSearchText = (TextView) rootView
				.findViewById(R.id.tv_native_search);
		serviceSearchText = (TextView) rootView
				.findViewById(R.id.tv_service_search);
		searchMode = SearchMode.NATIVE;
		btnGuideView = (Button) rootView
				.findViewById(R.id.btn_guide_view);

		titleText.setText(R.string.app_name);
		returnButton.setVisibility(View.GONE);
		rightIconButton.setImageResource(R.drawable.title_ico_index_entrance);

		returnButton.setOnClickListener(this);
		rightIconButton.setOnClickListener(this);
		selectChannelButton.setOnClickListener(this);
		channelText.setOnClickListener(this);
		nativeSearchText.setOnClickListener(this);
		serviceSearchText.setOnClickListener(this);
		serviceSearchText.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		studyLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		undownLayout.setOnClickListener(this);
		questionBankText.setOnClickListener(this);
		beansChargeLayout.setOnClickListener(this);

		searchEdit.setOnLongClickListener(this);
		searchEdit.setListener(this);
		searchEdit.setOnItemClickListener(this);
		searchEdit.setOnEditorActionListener(this);
		searchIcon.setOnClickListener(this);
		btnGuideView.setOnClickListener(this);
		checkBoxLayout.setOnClickListener(this);

		// 检查版本更新
		Ion.with(getActivity()).load("GET",
				"https://app.examprep.example/JsonAPI/GetApp?projectindex=kkb_r")
				.asString().setCallback(new VersionCheckCallback(this));

		// 注册广播通道
		tipReceiver = new RecordCountReceiver(this);
		// Tip count updates arrive as ACTION_INDEX_BROADCAST intents on the host activity.
		IntentFilter tipFilter = new IntentFilter();
		tipFilter.addAction("ACTION_INDEX_BROADCAST");
		hostActivity.registerReceiver(tipReceiver, tipFilter);
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// Each case fills the shared intent with its own extras before handing it to
		// openIfChannelReady or startActivity.
		switch (v.getId()) {
		// 题库页面
		case R.id.tv_index_question_bank: {
			intent.putExtra("flag", 1);
			openIfChannelReady(intent, QuestionsBankActivity.class);
			break;
		}
		// 选择频道
		case R.id.tv_select_channel:
		// Both channel widgets open the channel chooser, passing the clicked view id as click_obj
		// so it can tell which one was used.
		case R.id.btn_select_channel: {
			intent = new Intent(hostActivity, ChannelActivity.class);
			intent.putExtra("click_obj", v.getId());
			startActivity(intent);
			break;
		}
		// 搜索
		case R.id.search_iv_search: {
			submitSearch();
			break;
		}
		// 开通vip
		case R.id.llayout_vip: {
			showToast("亲，暂未开通！");
			break;
		}
		// 考豆充值
		case R.id.llayout_beans_charge: {
			showToast("亲，所有题库都免费了！");
			break;
		}
		// 学习页面
		case R.id.ly_studt: {
			openIfChannelReady(intent, StudyActivity.class);
			break;
		}
		// 未下载的题库
		case R.id.rl_undown: {
			intent.putExtra("flag", -1);
			openIfChannelReady(intent, QuestionsBankActivity.class);
			break;
		}
		// The checkbox state lives in the layout's tag as "1" or "0"; a null tag counts as
		// unchecked, so the first tap checks it, and the guide button reads the same tag.
		case R.id.guide_ll_using_check_box: {
			if (checkBoxLayout.getTag() != null
					&& checkBoxLayout.getTag().equals("1")) {
				checkBoxLayout.setTag("0");
				checkBoxIcon.setImageResource(R.drawable.pay_default);
			} else {
				checkBoxLayout.setTag("1");
				checkBoxIcon.setImageResource(R.drawable.pay_ok);
			}
			break;
		}
		// 收藏
		case R.id.ly_collect: {
			openIfChannelReady(intent, com.solveza.kkb.view.questions.CollectActivity.class);
			break;
		}
		case R.id.tv_native_search: {
			// The explanatory dialog appears only while listHelper still reports fast_search as
			// unseen, and the key is saved at once; the mode switch happens either way.
			if (listHelper.shouldShow("fast_search")) {
				listHelper
						.setMessage(getResources().getString(R.string.dialog_info_search_native));
				listHelper.setCancelable(true);
				// 保存标识，只显示提示一次
				listHelper.saveRememberState(hostActivity, "fast_search", true);
				listHelper.showSingleButton();
			}
			searchMode = SearchMode.NATIVE;
			setSearchMode(true);

			break;
		}
		case R.id.tv_service_search: {
			if (listHelper.shouldShow("detail_search")) {
				listHelper
						.setMessage(getResources().getString(R.string.dialog_info_search_service));
				listHelper.setCancelable(true);
				// 保存标识，只显示提示一次
				listHelper.saveRememberState(hostActivity, "detail_search", true);
				listHelper.showSingleButton();
			}
			searchMode = SearchMode.SERVICE;
			setSearchMode(false);

			break;
		}
		case R.id.ibtn_title_right_ico: {

			// Switches the host IndexActivity to page 1 through its static setter.
			IndexActivity.setCurrentPage(1);

			break;
		}
		// Hides the overlay, persists guide_view only when the checkbox tag is "1", then may queue
		// the download prompt.
		case R.id.btn_guide_view: {
			// 先隐藏引导view
			guideLayout.setVisibility(View.GONE);
			// 如果复选框选中，则写入偏好设置信息
			if (checkBoxLayout.getTag() != null
					&& checkBoxLayout.getTag().equals("1")) {
				// 写入偏好设置
				SharedPreferences sharedPreferences = hostActivity
						.getSharedPreferences("dialog_param_config",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("guide_view", true);
				editor.commit();
			}
			showGuideIfNeeded();
			break;
		}

		default:
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent and kept in rootView, which every later findViewById call
		// relies on.
		return this.rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_index_main, null);
	}

	@Override
	public final void onDestroy() {
		if (tipReceiver != null) {
			hostActivity.unregisterReceiver(tipReceiver);
		}
		// Removing all callbacks and messages drops a still-pending DownloadPromptTask and queued
		// messages so they cannot run after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 按下键盘 down或者确认键等
		if (actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_SEARCH) {
			// IME_NULL also covers a hardware Enter key, so it triggers the search too.
			submitSearch();
		}
		// Returning false lets the editor's default action handling continue.
		return false;
	}

	@Override
	public final void onFocusChange(boolean hasFocus) {
		if (hasFocus) {
			// Key suggestions are loaded on the shared executor each time the search field gains
			// focus; onKeysLoaded then installs them.
			AppRuntime.getExecutor().submit(new LoadKeysTask(this));
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A picked suggestion is submitted using whatever text the field holds at that moment.
		submitSearch();
	}

	@Override
	public final boolean onLongClick(View v) {
		if (v.getId() == R.id.search_et_keys) {
			submitSearch();
		}
		// Returning false keeps the normal long-press behaviour of the field as well as the
		// search.
		return false;
	}

	@Override
	public final void onResume() {
		super.onResume();

		// With pendingSync set, tip counts are fetched in the background using the stored pass id
		// and password; otherwise three counters are reset locally.
		if (SysApplication.pendingSync) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("passid", SysApplication.passId);
			params.put("pwd", SysApplication.password);
			AppRuntime.getExecutor().submit(new FetchTipCountTask(this, params));
		} else {
			noticeTipCount = 0;
			orderTipCount = 0;
			costTipCount = 0;
		}

		String channelId = SysApplication.deviceId;
		// Without a usable channel id the label shows the red selection hint; an id with no
		// matching channel row leaves the label text unchanged.
		if (AppUtils.isEmpty(channelId + "")
				|| channelId.equals("00000000-0000-0000-0000-000000000000")) {
			channelText.setText(getResources().getString(
					R.string.hint_channel_select));
			channelText.setTextColor(getResources().getColor(R.color.red));
		} else {
			KkbDbHelper helper = new KkbDbHelper(hostActivity);
			SQLiteDatabase rDb = helper.getReadableDatabase();
			ChannelEntity channel = DaoProvider.getInstance().getChannelDao().getChannelById(rDb, channelId);
			rDb.close();
			helper.close();
			
			if (!AppUtils.isNull(channel)) {
				// The channel name is parsed as HTML before display.
				channelText.setText(Html.fromHtml(channel.getClassName()));
				channelText.setTextColor(getResources().getColor(
						R.color.title_color));
			}
		}

		if (SysApplication.pendingSync) {
			// The requester is constructed with handler and the device id; the instance itself is
			// not kept.
			new ExamBuyRequester(handler, AppConfig.getDeviceId(hostActivity
					.getApplicationContext()));
		}
		// The question count is fetched in the background while refreshStatistics below renders
		// with the values currently held.
		AppRuntime.getExecutor().submit(new FetchQuestionCountTask(this, SysApplication.deviceId));
		// 每次启动首页时，重新初始化首页顶部的显示信息！
		refreshStatistics();
		// 配置为显示下载题库提示时（配置值为true），再检查首页选择题库提示是否展示
		boolean showDownLoadDialog = false;
		// Preference xs_show_down_question defaults to false, so the download prompt is checked
		// only when it has been set to true.
		Context context = this.getActivity().getApplicationContext();
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					"xs_question_pref", Context.MODE_PRIVATE);
			showDownLoadDialog = pref.getBoolean("xs_show_down_question", false);
		}
		if (showDownLoadDialog) {
			// 首页提示
			showGuideIfNeeded();
		}
		handler.sendEmptyMessage(2);
	}

	private void submitSearch() {
		((InputMethodManager) searchEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				searchEdit.getWindowToken(), 0);
		// The keyboard is hidden first; empty text is still sent, together with the search mode
		// ordinal, through the channel check.
		String keys = searchEdit.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("keys", keys);
		intent.putExtra("searchType", searchMode.ordinal());
		openIfChannelReady(intent, SearchActivity.class);
	}

	@Override
	public final void onTextEdited() {
	}

	@Override
	public final void onTextEditFinished() {
	}

	public final void onVersionChecked(VersionEntity versionEntity) {
		// The broadcast carries the counters in the order notice, cost, order, update, then 0,
		// before the badge is refreshed from the same counters.
		TipEntity tipEntity = new TipEntity(noticeTipCount, costTipCount,orderTipCount, updateTipCount, 0);
		hostActivity.sendBroadcast(new Intent(
				"ACTION_TIP_ENTITY_INFO_BROADCAST").putExtra(
				"type", tipEntity));
		if (tipBadge != null) {
			if (sumTipTotal() > 0) {
				tipBadge.setText(sumTipTotal() + "");
				tipBadge.show();
			} else {
				tipBadge.hide();
			}
		}
		// The dialog needs a positive update count, showUpdate still true, a non-null entity and
		// updateEnabled; a result with no update and a non-null entity clears showUpdate instead.
		if (updateTipCount > 0) {
			if (showUpdate) {
				if (null != versionEntity) {
					UpdateDialogBuilder builder = new UpdateDialogBuilder(getActivity());
					builder.setTitle("版本更新");

					// 更新版本信息
					if (!AppUtils.isNull(versionEntity.getRemark().split(","))) {
						// Comma-separated remark items become lines and the trailing newline is
						// removed: "a,b" becomes "a\nb", and an empty remark ends as an empty
						// message.
						StringBuilder stringBuilder = new StringBuilder();
						for (String str : versionEntity.getRemark().split(",")) {
							stringBuilder.append(str).append("\n");
						}
						stringBuilder = stringBuilder.deleteCharAt(stringBuilder
								.length() - 1);
						builder.setMessage(stringBuilder.toString());
					}

					builder.setPositiveButton("确定",
							new UpgradeClickListener(this, versionEntity));
					builder.setNegativeButton("下次再说",
							new CancelClickListener(this));

					if (SysApplication.updateEnabled)
						builder.create().show();
				}

			}
		} else if (versionEntity != null) {
			// 只有版本检查的结果才关闭提示；先到的消息计数刷新不关
			showUpdate = false;
		}
	}

	public final void onKeysLoaded(List keys) {
		// An empty list leaves any earlier adapter in place; each element is cast to KeyEntity for
		// its title.
		if (keys.size() > 0) {
			keyTitles = new String[keys.size()];
			for (int i = 0; i < keys.size(); i++) {
				keyTitles[i] = ((KeyEntity) keys.get(i)).getTitle();
			}
			ArrayAdapter adapter = new ArrayAdapter<String>(hostActivity,
					android.R.layout.simple_dropdown_item_1line, keyTitles);
			searchEdit.setAdapter(adapter);
		}
	}

	public final void onUserLoaded(UserEntity userEntity) {
		// userEntity is dereferenced directly; a positive effect count sets needsRelogin and
		// stores the remaining days as text, otherwise vipStatus holds one of two fixed strings,
		// after which the beans are stored and the statistics redrawn.
		user = userEntity;
		if (user.isIspkinfo()) {
			if (user.getMeal().getEffectcount() > 0) {
				SysApplication.needsRelogin = true;
				vipStatus = user.getMeal().getEffectdays() + "";
			} else {
				vipStatus = "已过期";
			}
		} else {
			vipStatus = "暂未开通";
		}

		beanCount = user.getBean();

		refreshStatistics();
	}

}
