/*
 * Drives the personal-center screen: a login panel with greeting, avatar, pass id, subject count
 * and beans, badges for notices, purchases, updates and feedback, and a menu of entries. Most
 * entries open their activity only when SysApplication.pendingSync is set and send the user to the
 * login screen otherwise. onActivityCreated looks up the views, routes all clicks to onClick and
 * registers a TipReceiver. onResume redraws the panel and starts UserInfoTask. LoadIconTask and
 * RefreshUserPanelTask update this fragment through its package-visible fields.
 */
package com.solveza.kkb.view.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.version.DownloadUtils;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.feedback.FeedbackActivity;
import com.solveza.kkb.view.feedback.NoticeActivity;
import com.solveza.kkb.view.record.RecordActivity;
import com.solveza.kkb.view.setting.AboutSoftActivity;
import com.solveza.kkb.view.setting.SecuritySettingActivity;
import com.solveza.kkb.view.setting.SoftSettingActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.solveza.kkb.view.user.UserInfoActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 信息中心
 * 
 * 
 */

public final class InfoCenterFragment extends BaseListFragment implements View.OnClickListener {

	/**
	 * 返回和搜索按钮
	 */
	private ImageButton					backButton;
	private Button						helpButton;

	RelativeLayout						loginStateLayout;
	private RelativeLayout				noticeLayout;
	private RelativeLayout				userInfoLayout;
	private RelativeLayout				feedbackLayout;
	private RelativeLayout				consumptionLayout;
	private RelativeLayout				updateLayout;
	private RelativeLayout				safetyLayout;
	private RelativeLayout				settingLayout;
	private RelativeLayout				aboutLayout;
	private RelativeLayout				channelLayout;

	/**
	 * Runs the delayed RefreshUserPanelTask posts; onDestroy removes all of its callbacks and
	 * messages.
	 */
	final IndexHandler					handler	= new IndexHandler(this);

	private TextView					passIdView;

	private TextView					beanView;

	private TextView					vipCountView;

	private TextView					titleView;

	private TextView					noticeTipsView;

	private TextView					updateTipsView;

	private TextView					consumptionTipsView;

	private TextView					feedbackTipsView;

	/**
	 * userIcon and userInfoText are package-visible because LoadIconTask and RefreshUserPanelTask
	 * update them directly.
	 */
	ImageView							userIcon;

	TextView							userInfoText;

	private LinearLayout				userInfoContainer;

	private String						nickName;

	private String						greeting;

	private View						rootView;

	UserEntity							user;

	/**
	 * Gates updateUserPanel's avatar and greeting step, and decides whether refreshPanel draws now
	 * or polls again; it starts false.
	 */
	boolean								loaded		= false;

	/**
	 * Reused query map for UserInfoTask; each signed-in onResume overwrites passid and pwd with
	 * the current credentials.
	 */
	private Map<String, Object>		params		= new HashMap<String, Object>();

	/**
	 * Kept so onDestroy can unregister the receiver that onActivityCreated registered on the
	 * activity.
	 */
	private TipReceiver tipReceiver;

	// notice
	long			noticeCount;
	// order
	long			orderCount;
	// cost
	long			costCount;
	// version
	long			versionCount;
	// feedback
	long			feedbackCount;
	// bean
	long			beanCount;
	// course
	long			courseCount;

	/**
	 * 刷新用户个人信息面板
	 */
	final void updateUserPanel(String subjectCount, String bean) {
		// 已登录
		if (SysApplication.pendingSync) {
			// Signed in: shows the user block and then fills the pass id, subject count and bean
			// figures.
			this.userInfoContainer.setVisibility(TextView.VISIBLE);
			this.userInfoText.setVisibility(TextView.VISIBLE);
			this.userIcon.setVisibility(TextView.VISIBLE);
			if (SysApplication.pendingSync) {
				// 获取逻辑登录用户类型 单点 或 正常登录
				String loginType = this.hostActivity.getSharedPreferences("kkb_user_info",
						Context.MODE_PRIVATE).getString(SysApplication.loginTypeKey, SysApplication.loginTypeNormal);
				// The stored login type defaults to loginTypeNormal when the kkb_user_info
				// preferences lack it, so the pass id is hidden only when a different login type
				// was recorded.
				if (loginType.equals(SysApplication.loginTypeNormal))
					this.passIdView.setText("通行证：" + SysApplication.passId);
				else
					this.passIdView.setText("");
			} else
				this.passIdView.setText("");

			// Both figures arrive as ready-made strings; refreshPanel and onResume pass
			// courseCount and beanCount, so 3 and 120 show a 3-subject count and 120 beans.
			this.vipCountView.setText("开通：" + subjectCount + "科");
			this.beanView.setText("考豆：" + bean + "颗");
			this.loginStateLayout.setBackgroundResource(R.drawable.info_centre_user_login_bg_2);
		} else {
			// 没有登录
			this.userInfoContainer.setVisibility(TextView.GONE);
			this.userInfoText.setVisibility(TextView.GONE);
			this.userIcon.setVisibility(TextView.GONE);
			this.loginStateLayout.setBackgroundResource(R.drawable.info_centre_user_not_login_bg);
		}

		// The avatar download and greeting need both a user object and the loaded flag; until then
		// the text keeps what it had, such as RefreshUserPanelTask's loading dots.
		if (this.user != null && this.loaded) {
			// 读头像
			new LoadIconTask(this).execute(new String[] { user.getImageurl() });

			// Falls back to the pass id when the nickname is null.
			if (user.getNick() != null)
				this.nickName = user.getNick();
			else
				this.nickName = user.getPassid();

			// Hour buckets: 6 to 11 is morning, 12 to 14 noon, 15 to 17 afternoon, and everything
			// else, midnight to 5 included, evening; at 14:59 the hour is 14, so the noon greeting
			// is used.
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hour >= 6 && hour < 12)
				greeting = "早上好," + nickName + "\n美好的一天才刚刚开始！";
			else if (hour >= 12 && hour < 15)
				greeting = "中午好," + nickName + "\n课余记录，充实生活！";
			else if (hour >= 15 && hour < 18)
				greeting = "下午好," + nickName + "\n喝杯茶吧,让精神抖擞起来!";
			else
				greeting = "晚上好," + nickName + "\n为明天的到来做准备，加油！";
			this.userInfoText.setText(greeting);
			this.userInfoText.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * When not yet loaded, posts RefreshUserPanelTask after 300 ms; that task animates the dots
	 * and calls back here, so polling repeats until loaded becomes true.
	 */
	final void refreshPanel() {
		if (loaded)
			updateUserPanel(courseCount + "", beanCount + "");
		else
			handler.postDelayed(new RefreshUserPanelTask(this), 300);
	}

	@Override
	protected final void onRefresh() {
	}

	@Override
	protected final void onLoadMore() {
	}

	@Override
	protected final Handler getHandler() {
		return null;
	}

	/**
	 * 刷新统计数
	 */
	public final void updateBadges() {
		// A badge is hidden whenever its count is zero or less; the notice badge shows the number
		// itself.
		if (this.noticeCount > 0) {
			this.noticeTipsView.setVisibility(TextView.VISIBLE);
			this.noticeTipsView.setText(this.noticeCount + "");
		} else
			noticeTipsView.setVisibility(TextView.GONE);

		// Orders and costs share one badge showing their sum; for example, 2 orders and 3 costs
		// display 5.
		if ((this.orderCount + this.costCount) > 0) {
			this.consumptionTipsView.setVisibility(TextView.VISIBLE);
			this.consumptionTipsView.setText((this.orderCount + this.costCount) + "");
		} else
			this.consumptionTipsView.setVisibility(TextView.GONE);

		// The version and feedback badges show a heart symbol rather than a number whenever their
		// count is positive.
		if (this.versionCount > 0) {
			updateTipsView.setVisibility(TextView.VISIBLE);
			updateTipsView.setText("❤");
		} else {
			this.updateTipsView.setVisibility(TextView.GONE);
		}

		if (this.feedbackCount > 0) {
			this.feedbackTipsView.setVisibility(TextView.VISIBLE);
			feedbackTipsView.setText("❤");
		} else {
			this.feedbackTipsView.setVisibility(TextView.GONE);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so rootView is already set, and every view below is looked up
		// from it.
		super.onActivityCreated(savedInstanceState);

		// 标题
		titleView = (TextView) this.rootView.findViewById(R.id.index_info_center_tv_app_title);
		// 帮助按钮
		helpButton = (Button) this.rootView.findViewById(R.id.index_info_center_ibtn_help_or_search);
		// 返回按钮
		backButton = (ImageButton) this.rootView.findViewById(R.id.index_info_center_ibtn_return);
		// 标题
		this.rootView.findViewById(R.id.index_info_center_title);
		// 频道选择
		channelLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_channel_select);
		// 通知
		noticeLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_notice);
		// 个人信息
		userInfoLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_user_info);
		// 提交建议
		feedbackLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_feedback);
		// 消费记录
		consumptionLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_consumption_info);
		// 软件升级
		updateLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_app_updated);
		// 账号安全
		safetyLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_safety);
		// 设置
		settingLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_setting);
		// 关于
		aboutLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_about);
		// 登录状态层
		loginStateLayout = (RelativeLayout) this.rootView.findViewById(R.id.info_centre_rl_login_state);
		// 用户信息容器
		userInfoContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_user_info);
		// 顶部用户图标
		userIcon = (ImageView) this.rootView.findViewById(R.id.info_centre_iv_top_user_icon);
		// 通知提示
		noticeTipsView = (TextView) this.rootView.findViewById(R.id.info_centre_tv_notice_tips);
		// 软件升级提示
		updateTipsView = (TextView) this.rootView.findViewById(R.id.info_centre_tv_app_updated_ips);
		// 消费记录提示
		consumptionTipsView = (TextView) this.rootView.findViewById(R.id.info_centre_tv_consumption_info_tips);
		// 建议反馈提示
		feedbackTipsView = (TextView) this.rootView.findViewById(R.id.info_centre_tv_feedback_tips);
		// 登录信息
		userInfoText = (TextView) this.rootView.findViewById(R.id.info_centre_tv_top_user_info);// 未登录状态文字颜色
		// Before user data arrives the top text uses the overlay color; updateUserPanel switches
		// it to black once a greeting is written.
		userInfoText.setTextColor(getResources().getColor(R.color.black_overlay));

		this.passIdView = (TextView) this.rootView.findViewById(R.id.user_passid);
		this.beanView = (TextView) this.rootView.findViewById(R.id.user_bean);
		this.vipCountView = (TextView) this.rootView.findViewById(R.id.user_vip_count);

		// 个人中心标题
		this.titleView.setText(getResources().getString(R.string.my_center));
		// 帮助按钮
		this.helpButton.setVisibility(Button.VISIBLE);
		// The title bar's help/search button is reused as a logout button; onResume hides it again
		// whenever no user is signed in.
		this.helpButton.setText("退出登录");
		this.helpButton.setTextColor(getResources().getColor(R.color.white));

		// This fragment is the single listener for every clickable view, and onClick tells them
		// apart by view id.
		this.backButton.setOnClickListener(this);
		this.helpButton.setOnClickListener(this);
		this.channelLayout.setOnClickListener(this);
		this.noticeLayout.setOnClickListener(this);
		this.userInfoLayout.setOnClickListener(this);
		this.feedbackLayout.setOnClickListener(this);
		this.consumptionLayout.setOnClickListener(this);
		this.updateLayout.setOnClickListener(this);
		this.safetyLayout.setOnClickListener(this);
		this.settingLayout.setOnClickListener(this);
		this.aboutLayout.setOnClickListener(this);
		this.passIdView.setOnClickListener(this);
		this.beanView.setOnClickListener(this);
		this.vipCountView.setOnClickListener(this);
		this.loginStateLayout.setOnClickListener(this);
		this.userIcon.setOnClickListener(this);

		// 刷新面板
		this.refreshPanel();
		// 注册状态更新监听器
		this.tipReceiver = new TipReceiver(this);
		// TipReceiver listens only for ACTION_TIP_ENTITY_INFO_BROADCAST; because it is registered
		// on the activity, onDestroy must unregister it there.
		IntentFilter filter = new IntentFilter();
		// 更新状态
		filter.addAction("ACTION_TIP_ENTITY_INFO_BROADCAST");
		this.getActivity().registerReceiver(this.tipReceiver, filter);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, for any request code: the returned code extra is parsed as a
		// URI and opened with a VIEW intent, and any exception from that is caught and printed.
		switch (resultCode) {
		case Activity.RESULT_OK:
			try {
				// 获取结果
				String result = data.getStringExtra("code");
				Uri uri = Uri.parse(result);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.index_info_center_ibtn_return:
			// Back switches the host activity to page 0 rather than finishing anything.
			IndexActivity.setCurrentPage(0);
			break;
		// Logout clears the signed-in flag, password, pass id and cached user in memory, then
		// opens the login screen.
		case R.id.index_info_center_ibtn_help_or_search:
			// 退出登录
			SysApplication.pendingSync = false;
			SysApplication.password = null;
			SysApplication.passId = null;
			user = null;
			startActivity(new Intent(hostActivity,LoginAcitvity.class));
			break;
		// The login banner opens login for result with request code 1 only when signed out; when
		// signed in, a tap only requests garbage collection.
		case R.id.info_centre_rl_login_state:
			if (!SysApplication.pendingSync)
				this.startActivityForResult(new Intent(this.hostActivity, LoginAcitvity.class), 1);
			System.gc();
			break;
		case R.id.info_centre_iv_top_user_icon:
			// A signed-in avatar tap opens UserInfoActivity with setting_header set; a signed-out
			// tap goes to login.
			if (SysApplication.pendingSync) {
				intent = new Intent(this.hostActivity, UserInfoActivity.class);
				intent.putExtra("setting_header", true);
				this.startActivity(intent);
			} else
				this.startActivity(new Intent(this.hostActivity, LoginAcitvity.class));
			break;
		case R.id.info_centre_rl_channel_select:
			intent = new Intent(this.hostActivity, ChannelActivity.class);
			this.startActivity(intent.putExtra("click_obj", R.id.btn_select_channel));
			break;
		case R.id.info_centre_rl_notice:
			// The notice, user info, feedback, consumption and safety entries follow the same
			// rule: their screen when signed in, the login screen otherwise.
			if (SysApplication.pendingSync)
				this.startActivity(new Intent(this.hostActivity, NoticeActivity.class));
			else
				this.startActivity(new Intent(this.hostActivity, LoginAcitvity.class));
			break;
		case R.id.info_centre_rl_user_info:
			if (SysApplication.pendingSync)
				this.startActivity(new Intent(this.hostActivity, UserInfoActivity.class));
			else
				this.startActivity(new Intent(this.hostActivity, LoginAcitvity.class));
			break;
		case R.id.info_centre_rl_feedback:
			if (SysApplication.pendingSync)
				this.startActivity(new Intent(this.hostActivity, FeedbackActivity.class));
			else
				this.startActivity(new Intent(this.hostActivity, LoginAcitvity.class));
			break;
		case R.id.info_centre_rl_consumption_info:
			// Passes the current cost and order counts to RecordActivity as long extras.
			if (SysApplication.pendingSync)
				this.startActivity(new Intent(this.hostActivity, RecordActivity.class).putExtra("costcount", costCount)
						.putExtra("ordercount", orderCount));
			else
				this.startActivity(new Intent(this.hostActivity, LoginAcitvity.class));
			break;
		case R.id.info_centre_rl_app_updated:
			// The update check runs through DownloadUtils whether or not anyone is signed in.
			DownloadUtils.checkUpdate(this.hostActivity, "https://app.exam-service.example/JsonAPI/GetApp?projectindex=kkb_r", true);
			break;
		case R.id.info_centre_rl_safety:
			if (SysApplication.pendingSync)
				this.startActivity(new Intent(this.hostActivity, SecuritySettingActivity.class));
			else
				this.startActivity(new Intent(this.hostActivity, LoginAcitvity.class));
			break;
		case R.id.info_centre_rl_setting:
			// Settings and about open without requiring sign-in.
			this.startActivity(new Intent(this.hostActivity, SoftSettingActivity.class));
			break;
		case R.id.info_centre_rl_about:
			this.startActivity(new Intent(this.hostActivity, AboutSoftActivity.class));
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so the root's parent-dependent layout attributes are not
		// applied from the container.
		this.rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index_info_center, null);

		return this.rootView;
	}

	@Override
	public final void onDestroy() {
		// The null check covers destruction before onActivityCreated has registered the receiver.
		if (this.tipReceiver != null) {
			this.hostActivity.unregisterReceiver(this.tipReceiver);
		}
		// Clearing every callback stops the 300 ms RefreshUserPanelTask polling from touching
		// views after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public final void onResume() {

		// Sends message 2 to this fragment's own handler first, then shows logout only when signed
		// in. It then redraws the panel and, when signed in, starts UserInfoTask with the current
		// pass id and password.
		handler.sendEmptyMessage(2);

		if (SysApplication.pendingSync) {
			this.helpButton.setVisibility(Button.VISIBLE);
		} else
			helpButton.setVisibility(Button.GONE);

		this.updateUserPanel(courseCount + "", beanCount + "");
		if (SysApplication.pendingSync) {
			// 读取用户信息
			this.params.put("passid", SysApplication.passId);
			this.params.put("pwd", SysApplication.password);
			new UserInfoTask(this).execute(new Map[] { params });
		}
		super.onStart();
		super.onResume();
	}


}
