/*
 * Lists the question banks not yet downloaded, fetched a page at a time through pull-to-refresh,
 * and lets the user pick banks and open DownloadPayActivity with them. NotDownloadRefreshListener
 * starts a LoadQuestionsTask using params, and NotDownloadHandler merges the result into
 * questionList. canRequest keeps one request in flight, and refreshing decides whether results
 * replace or extend the list. A DataChangeReceiver registered here reloads the list when the
 * downloaded side broadcasts a change.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solveza.kkb.adapter.questions.NotDownloadAdapter;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.DataLoader;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.pullrefresh.ui.PullToRefreshListView;
import com.xs.common.AppConfig;
import com.xs.common.NetConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "NewApi", "SimpleDateFormat" })
public final class NotDownloadFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// Used by LoadQuestionsTask to read the locally stored banks whose ids are sent as
		// eqidgroup.
		bankLoader = new DataLoader(getActivity(), null);
		downloadButton = (Button) contentView.findViewById(R.id.btn_bottom_not_down_sum);
		emptyView = (RelativeLayout) contentView.findViewById(android.R.id.empty);
		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pullToRefreshListView);
		listView = refreshListView.getRefreshableView();
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.doPullRefreshing(true, 500L);
		// Shows the list area rather than the empty guide while the first load is pending.
		updateEmptyView(true, 0, 0);
		updateRefreshTime();
		selectedList = new ArrayList();
		questionList = new ArrayList();
		listAdapter = new NotDownloadAdapter(activity, questionList, selectedList, handler);
		listView.setAdapter(listAdapter);
		// Fixed request fields; setPageParams adds the paging keys and LoadQuestionsTask adds
		// eqidgroup before each request.
		params = new HashMap();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("sortype", "1");
		String secondId = AppConfig.getSecondId(activity);
		// clid is sent only for a non-empty second id other than the all-zero GUID; otherwise the
		// request has no clid key.
		if (!AppUtils.isEmpty(secondId) && !secondId.equals("00000000-0000-0000-0000-000000000000")) {
			params.put("clid", secondId);
		}
		downloadButton.setOnClickListener(this);
		emptyView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(new NotDownloadRefreshListener(this));
		receiver = new DataChangeReceiver(this);
		// Paired with the unregister in onDestroy.
		activity.registerReceiver(receiver, new IntentFilter("data_change_receiver"));
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bottom_not_down_sum:
				Intent intent = new Intent(activity, DownloadPayActivity.class);
				// selectedList is an ArrayList, so the cast to Serializable holds.
				intent.putExtra("downList", (Serializable) selectedList);
				activity.startActivity(intent);
				finishActivity(false);
				break;
			case android.R.id.empty:
				// The empty view retries with a shorter delay than the initial load and shows the
				// list area again.
				refreshListView.doPullRefreshing(true, 20L);
				updateEmptyView(true, 0, 0);
				break;
		}
	}

	final void updateRefreshTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		String refreshTime = format.format(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(refreshTime);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// receiver is null only if onActivityCreated never ran.
		if (receiver != null)
			activity.unregisterReceiver(receiver);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_not_download, container, false);
		return contentView;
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

	// Works like the DownloadFragment toggle. It selects every bank when allSelected is false and
	// otherwise clears the selection. It then sends message 1, so NotDownloadHandler refreshes the
	// list and recomputes allSelected.
	public final void toggleSelectAll() {
		if (!AppUtils.isNull(questionList) && questionList.size() > 0) {
			selectedList.clear();
			if (!allSelected) {
				for (Iterator iterator = questionList.iterator(); iterator.hasNext();)
					((QuestionsBankEntity) iterator.next()).setIsCheck(true);

				selectedList.addAll(questionList);
				listAdapter.notifyDataSetChanged();
				allSelected = true;
			} else {
				for (Iterator iterator = questionList.iterator(); iterator.hasNext();)
					((QuestionsBankEntity) iterator.next()).setIsCheck(false);

				selectedList.removeAll(questionList);
				listAdapter.notifyDataSetChanged();
				allSelected = false;
			}
			handler.sendEmptyMessage(1);
		}
	}

	public final boolean isAllSelected() {
		return allSelected;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		listAdapter.click(position);
	}

	// Allows one request at a time: the refresh listener clears it when starting a task, and
	// NotDownloadHandler sets it back on any message.
	boolean canRequest = true;
	// True when the pending result should replace the list (pull-down or broadcast), false when it
	// should be appended (pull-up).
	boolean refreshing = true;
	Activity activity;
	Button downloadButton;
	PullToRefreshListView refreshListView;
	DataLoader bankLoader;
	NotDownloadAdapter listAdapter;
	Handler handler = new NotDownloadHandler(this);
	List selectedList;
	List questionList;
	boolean allSelected;
	// Request parameters shared with LoadQuestionsTask and setPageParams; each request overwrites
	// the paging and eqidgroup keys in place.
	Map params;
	private View contentView;
	private RelativeLayout emptyView;
	private ListView listView;
	private DataChangeReceiver receiver;

	static void setPageParams(NotDownloadFragment notDownloadFragment, String pageIndex) {
		// The page size is NetConfig.PAGE_SIZE. NotDownloadHandler compares against the same
		// value to decide whether more pages may exist.
		notDownloadFragment.params.put("pagesize", String.valueOf(NetConfig.PAGE_SIZE));
		notDownloadFragment.params.put("pageindex", pageIndex);
	}

	// Ends both pull indicators, since either direction may have started the request that just
	// finished.
	static void onLoadFinished(NotDownloadFragment notDownloadFragment) {
		notDownloadFragment.listAdapter.notifyDataSetChanged();
		notDownloadFragment.refreshListView.onPullUpRefreshComplete();
		notDownloadFragment.refreshListView.onPullDownRefreshComplete();
	}

	// Mirrors updateDeleteButton. For example, 2 of 4 selected shows "( 2 )点击下载" with the title
	// icon unselected. 4 of 4 selects the icon and sets allSelected, and an empty selection hides
	// the button.
	static void updateDownloadButton(NotDownloadFragment notDownloadFragment) {
		if (notDownloadFragment.selectedList.size() > 0) {
			notDownloadFragment.downloadButton.setVisibility(View.VISIBLE);
			notDownloadFragment.downloadButton.setText("( " + notDownloadFragment.selectedList.size() + " )" + "点击下载");
			notDownloadFragment.downloadButton.setTextSize(18F);
			if (notDownloadFragment.selectedList.size() == notDownloadFragment.questionList.size()) {
				notDownloadFragment.allSelected = true;
				notDownloadFragment.activity.findViewById(R.id.btn_title_right_ico).setSelected(true);
				return;
			} else {
				notDownloadFragment.allSelected = false;
				notDownloadFragment.activity.findViewById(R.id.btn_title_right_ico).setSelected(false);
				return;
			}
		} else {
			notDownloadFragment.allSelected = false;
			notDownloadFragment.downloadButton.setVisibility(View.GONE);
			notDownloadFragment.downloadButton.setTextSize(18F);
			notDownloadFragment.activity.findViewById(R.id.btn_title_right_ico).setSelected(false);
			return;
		}
	}

	protected final void updateEmptyView(boolean hasData, int guideTextId, int guideMsgId) {
		showListState(refreshListView, emptyView, hasData, guideTextId, guideMsgId);
	}
}
