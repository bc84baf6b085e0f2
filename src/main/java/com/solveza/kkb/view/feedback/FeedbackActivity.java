/*
 * Lists the user's feedback messages with their replies and sends new feedback. loadFeedbacks
 * posts a page request, and FeedbackListHandler applies the response to feedbackList. Before each
 * fetch, FeedbackRefreshListener chooses the page and sets the isRefreshing and idle flags.
 * Sending posts the params map through AppUtils.postAsync, and FeedbackSubmitCallback appends the
 * new entry on success. These helpers read and write this activity's package-private fields
 * directly.
 */
package com.solveza.kkb.view.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.solveza.kkb.entity.FeedbackEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.xs.common.pullrefresh.ui.PullRefreshStyle;
import com.xs.common.pullrefresh.ui.PullToRefreshListView;
import com.xs.common.AppRuntime;
import com.xs.common.HttpUtil;
import com.xs.common.NetConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class FeedbackActivity extends PageActivity implements
		View.OnClickListener {

	/**
	 * Send body taken from AppRuntime.getCache(). It is cleared in onCreate, then given passid,
	 * pwd and content on each send.
	 */
	private HashMap params = null;
	private RequestParams requestParams = new RequestParams();

	EditText feedbackInput;
	private Button sendButton;
	private RelativeLayout emptyView;

	PullToRefreshListView refreshListView;
	ListView listView;
	List feedbackList;
	FeedbackAdapter feedbackAdapter;

	int pageIndex = 0;
	/**
	 * False while a list request is in flight. FeedbackListHandler.onFinish sets it back to true,
	 * and a pull made while busy only ends the gesture.
	 */
	boolean idle = true;

	/**
	 * True when the next response replaces the list from page 0. False when the response is
	 * inserted above the current items.
	 */
	boolean isRefreshing = true;

	/**
	 * The response arrives later in FeedbackListHandler. The shared requestParams keys are
	 * overwritten on each call, e.g. pageNumber 2 with PAGE_SIZE 10 sends pageindex 2 and pagesize
	 * 10.
	 */
	void loadFeedbacks(final int pageNumber) {
		requestParams.put("passid", SysApplication.passId);
        requestParams.put("pwd", SysApplication.password);
        requestParams.put("pagesize", NetConfig.PAGE_SIZE + "");
        requestParams.put("pageindex", pageNumber + "");
		
		HttpUtil.httpPost("https://www.portal.example/JsonAPI/FaceBackJson/ListByJson", requestParams,
				new FeedbackListHandler(this));
	}

	@SuppressLint("SimpleDateFormat")
    final void updateRefreshTime() {

        String refreshTime = new SimpleDateFormat("MM-dd HH:mm")
                .format(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(refreshTime);

    }
	
	@Override
    protected final void onResultState(boolean hasResult, int hint, int hintContent) {
        showListState(refreshListView, emptyView, hasResult, hint, hintContent);
    }

    /*
     * 绑定事件
     */
    @Override
    protected final void bindClicks() {
        super.bindClicks();
        sendButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new FeedbackRefreshListener(this));
    }

    /*
     * 初始化
     */
    @Override
    public final void initViews() {
        titleView.setText(getResources().getString(R.string.info_center_yjfk));
    }

    /*
     * 查找组件
     */
    @Override
    protected final void findViews() {
        super.findViews();
        feedbackInput = (EditText) findViewById(R.id.feedback_ed_input_info);
        hideKeyboard(feedbackInput);
        sendButton = (Button) findViewById(R.id.feedback_btn_send);
        emptyView = (RelativeLayout) findViewById(android.R.id.empty);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.doPullRefreshing(false, 500L);
        updateRefreshTime();
        refreshListView.resetState();
        PullRefreshStyle.applyHeader();
        PullRefreshStyle.applyFooter();
        PullRefreshStyle.applyLabels();
        // The adapter holds this same list object, so code that changes feedbackList must call
        // notifyDataSetChanged afterwards.
        feedbackList = new ArrayList();
        feedbackAdapter = new FeedbackAdapter(this, feedbackList);
        listView.setAdapter(feedbackAdapter);
    }

	@Override
	public final int getLayoutId() {
		return R.layout.activity_feedback;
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

	@Override
	protected final Handler createHandler() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn_send:
			// The keyboard is hidden before any branch, so it also closes for the empty-input
			// toast and the login redirect.
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					feedbackInput.getWindowToken(), 0);
			// When SysApplication.pendingSync is false, the login screen opens instead of
			// submitting.
			if (SysApplication.pendingSync) {
				// 提交到服务器处理
				String feedback = feedbackInput.getText().toString();
				// Only an empty string is rejected; whitespace-only text is still sent.
				if (feedback == null || feedback.equals("")) {
					showToast("请输入您要反馈的内容");
					return;
				}

				params.put("passid", SysApplication.passId);
                params.put("pwd", SysApplication.password);
                params.put("content", feedback);
				// A local entry, dated today as yyyy-MM-dd and marked unreplied, is given to
				// FeedbackSubmitCallback, which appends it only if the server reports success.
				FeedbackEntity feedbackEntity = new FeedbackEntity();
				feedbackEntity.setContent(feedback);
				feedbackEntity.setCreatedate(new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date()));
				feedbackEntity.setIsreply(false);
				
				// FeedbackSubmitCallback dismisses this dialog on both success and failure.
				getLoadingDialog().setMessage("正在提交反馈，请稍候");
				
				getLoadingDialog().show();
				
				AppUtils.postAsync(this, null,
						"https://www.portal.example/JsonAPI/FaceBackJson/SubFaceBackByJson",
						params, new FeedbackSubmitCallback(this, feedbackEntity));
			} else {
				startActivity(new Intent(this, LoginAcitvity.class));
			}

			break;
		case R.id.ibtn_return:
			finishActivity(true);
			break;
		// Re-requests page 0 and shows the list state at once, before any response arrives.
		// pageIndex and isRefreshing are left unchanged.
		case android.R.id.empty:
			// 重新加载数据
			loadFeedbacks(0);
			onResultState(true, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = AppRuntime.getCache();
		params.clear();
		// The first load runs with isRefreshing true and pageIndex 0, so its response replaces the
		// list.
		loadFeedbacks(0);
	}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.handleKeyUp(keyCode, event);
    }
}
