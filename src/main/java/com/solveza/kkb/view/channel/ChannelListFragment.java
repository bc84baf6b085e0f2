/*
 * Lists the locally stored channels passed in through the "list" argument. A tap makes a channel
 * current and opens IndexActivity, and a long press picks a channel for deletion. Deletion runs as
 * a DeleteChannelTask on the AppRuntime executor. Its outcome comes back as message 302 to
 * ChannelListHandler, which removes the entity from channels on the main thread and calls
 * refreshChannels. channels, selectedChannel and handler are package-visible because those two
 * classes read them directly.
 */
package com.solveza.kkb.view.channel;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.adapter.questions.ChannelNativeAdapter;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ChannelEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.index.IndexActivity;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import java.util.ArrayList;
import java.util.List;

public final class ChannelListFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Channel picked by the last long press; DeleteChannelTask reads it on a worker thread, so it
	 * must be set before onRefresh starts the task.
	 */
	ChannelEntity selectedChannel;
	List             channels;
	private ChannelNativeAdapter adapter;
	private View      rootView;
	private RelativeLayout emptyView;
	private ListView       listView;

	private void setEmptyState(boolean isListViewShown, int emptyTextResId, int adviceResId) {
		showListState(listView, emptyView, isListViewShown, emptyTextResId, adviceResId);
	}


	/**
	 * Weakly references this fragment; background work posts results here so changes to channels
	 * and the views happen on the main thread.
	 */
	final ChannelListHandler handler = new ChannelListHandler(this);
	/**
	 * Starts deleting selectedChannel off the main thread behind a loading dialog; refreshChannels
	 * dismisses that dialog when message 302 arrives, whether the delete succeeded or failed.
	 */
	@Override
	protected final void onRefresh() {
		getLoadingDialog().setMessage("科目删除中...");
		getLoadingDialog().show();
		AppRuntime.getExecutor().submit(new DeleteChannelTask(this));
	}

	@Override
	protected final void onLoadMore() {}
	@Override
	protected final Handler getHandler() {
		return null;
	}

	/**
	 * Runs from ChannelListHandler after channels changed: with 3 channels and one deleted the
	 * list stays visible with 2 rows, while deleting the last one shows the empty view with the
	 * download hint.
	 */
	public final void refreshChannels() {
		getLoadingDialog().dismiss();
		if (channels.size() > 0) {
			setEmptyState(true, 0, 0);
		} else {
			setEmptyState(false, R.string.guide_questionsbank, R.string.guide_questionsbank_have_download);
		}

		adapter.notifyDataSetChanged();
	}

	// 初始化组件
	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// Needs rootView, which onCreateView sets earlier in the lifecycle.
		this.emptyView = ((RelativeLayout) rootView.findViewById(android.R.id.empty));
		this.channels = new ArrayList();

		this.listView = getListView();
		// The "list" argument must hold a serializable List of ChannelEntity; copying it into a
		// fresh ArrayList means later removals leave the argument list itself untouched.
		this.channels.addAll((List) getArguments().getSerializable("list"));
		adapter = new ChannelNativeAdapter(channels, hostActivity);
		this.listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		emptyView.setOnClickListener(this);
	}

	// 控件点击监听器
	@Override
	public final void onClick(View view) {
		// 能点击只有可能是重新加载
		switch (view.getId()) {
			case android.R.id.empty :
				// The empty view is the only clickable control here; channels are read from the
				// database on the main thread, then 302 is posted without an object so the handler
				// only refreshes.
				KkbDbHelper helper = new KkbDbHelper(hostActivity);
				SQLiteDatabase db = helper.getReadableDatabase();
				channels.addAll(DaoProvider.getInstance().getChannelDao().getAllChannels(db));
				db.close();
				helper.close();
				// 刷新
				handler.sendEmptyMessage(302);
			default :
				break;
		}
	}

	// 创建方法
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		rootView = inflater.inflate(R.layout.fragment_channel_native, container, false);
		return rootView;
	}

	// 销毁方法
	@Override
	public final void onDestroy() {
		// Drops queued 302 messages so the handler cannot refresh views of a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
		adapter.clearCache();
		super.onDestroy();
	}

	// 窗口隐藏改变方法
	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// adapter stays null until onActivityCreated has run, so an early visibility change is
		// ignored.
		if ((!hidden) && (this.adapter != null)) {
			this.adapter.notifyDataSetChanged();
		}
	}

	// 列表项的短点击方法
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// While a download is in progress switching channels is blocked and only a toast is shown.
		if (SysApplication.downloading) {
			this.showToast(getResources().getString(R.string.hint_in_down));
		} else {

			ChannelEntity channel = (ChannelEntity) channels.get(position);
			// Stores the channel's question database name and id in AppConfig and SysApplication
			// before IndexActivity is started.
			String dbName = AppConfig.getQuestionDbName(channel.getId());
			channel.setDbInfo(dbName);
			AppConfig.setCurrDbName(this.hostActivity, channel.getDbInfo());
			AppConfig.saveIds(this.hostActivity, null, channel.getId());
			SysApplication.deviceId = channel.getId();
			
			// 当前科目与已记录的不同时置标记
			if (!AppUtils.getLastChannelId(getActivity().getApplicationContext()).equals(channel.getId())) {
				AppUtils.setChannelChanged(getActivity().getApplicationContext(), true);
			}
			// Saved after the comparison above, so that check still sees the previous id.
			AppUtils.saveLastChannelId(getActivity().getApplicationContext(), channel.getId());
			
			// After IndexActivity is started at page 0, the host activity is finished so the
			// channel list is left behind.
			startActivity(new Intent(getActivity(), IndexActivity.class));
			IndexActivity.setCurrentPage(0);
			finishActivity(true);
			
		}

	}

	// 列表项的长点击方法
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Only records the choice and shows the confirm dialog; returning true consumes the long
		// press so onItemClick does not fire as well.
		this.selectedChannel = ((ChannelEntity) this.channels.get(position));
		if (this.selectedChannel != null) {
			this.listHelper.setMessage("删除该科目？");
			this.listHelper.setTitle("科目删除");
			this.listHelper.showDoubleButton();
		}
		return true;
	}

	/**
	 * Repeats the empty-state choice of refreshChannels, without dismissing the dialog or
	 * notifying the adapter.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		// 已加载的情况下，调出空提醒消失
		if (channels.size() > 0) {
			setEmptyState(true, 0, 0);
		} else {
			setEmptyState(false, R.string.guide_questionsbank, R.string.guide_questionsbank_have_download);
		}
	}
}
