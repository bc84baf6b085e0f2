/*
 * Shows the downloaded question banks and lets the user select several of them for deletion.
 * questionList and selectedQuestions are shared with DownloadEndAdapter and
 * DownloadFragmentHandler. The handler rebuilds the list on message 2 and refreshes the view and
 * delete button on message 1. onResume reloads through the base data loader, and onRefresh runs a
 * DeleteQuestionsTask on the app executor, which edits both collections on the handler's thread.
 * allSelected is recomputed by updateDeleteButton after every handler message.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solveza.kkb.adapter.questions.DownloadEndAdapter;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.BaseListFragment;
import com.solveza.kkb.view.R;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("HandlerLeak")
public final class DownloadFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * As a HashSet it cannot hold a bank twice, so its size counts distinct selections.
	 */
	Set selectedQuestions;
	List questionList;
	boolean allSelected = false;
	DownloadEndAdapter listAdapter;
	Button deleteButton;
	/**
	 * Bound to the looper of the thread that creates the fragment; the adapter,
	 * DeleteQuestionsTask and toggleSelectAll all report through it.
	 */
	Handler handler = new DownloadFragmentHandler(this);
	private View contentView;
	private RelativeLayout emptyView;
	private ListView listView;
	/**
	 * List size at the last handler message; message 2 broadcasts only when the reloaded size
	 * differs from it.
	 */
	int lastCount;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = getActivity();
		deleteButton = (Button) contentView.findViewById(R.id.btn_bottom_down_sum);
		listView = getListView();
		emptyView = (RelativeLayout) contentView.findViewById(android.R.id.empty);
		selectedQuestions = new HashSet();
		questionList = new ArrayList();
		listAdapter = new DownloadEndAdapter(hostActivity, questionList, selectedQuestions, handler);
		listView.setAdapter(listAdapter);
		deleteButton.setOnClickListener(this);
		emptyView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bottom_down_sum:
				// The delete button only opens a two-button confirmation; nothing is deleted in
				// this listener.
				listHelper.setMessage(getResources().getString(R.string.dialog_info_delete_question));
				listHelper.showDoubleButton();
				break;
			case android.R.id.empty:
				// Tapping the empty view reloads through the base data loader.
				dataLoader.loadData(null);
				break;
		}
	}

	/**
	 * Syncs the delete button and the title select-all icon with the selection. For example, 3 of
	 * 5 banks selected shows "( 3 )点击删除" with the icon unselected. 5 of 5 selects the icon and
	 * sets allSelected. An empty selection hides the button.
	 */
	static void updateDeleteButton(DownloadFragment downloadFragment) {
		if (downloadFragment.selectedQuestions.size() > 0) {
			downloadFragment.deleteButton.setVisibility(View.VISIBLE);
			downloadFragment.deleteButton.setText("( " + downloadFragment.selectedQuestions.size() + " )" + "点击删除");
			downloadFragment.deleteButton.setTextSize(18.0F);
			if (downloadFragment.selectedQuestions.size() == downloadFragment.questionList.size()) {
				downloadFragment.allSelected = true;
				downloadFragment.hostActivity.findViewById(R.id.btn_title_right_ico).setSelected(true);
			} else {
				downloadFragment.allSelected = false;
				downloadFragment.hostActivity.findViewById(R.id.btn_title_right_ico).setSelected(false);
			}
		} else {
			downloadFragment.allSelected = false;
			downloadFragment.deleteButton.setVisibility(View.GONE);
			downloadFragment.hostActivity.findViewById(R.id.btn_title_right_ico).setSelected(false);
			downloadFragment.deleteButton.setTextSize(18.0F);
		}
	}

	@Override
	protected final void onRefresh() {
		// DownloadFragmentHandler dismisses this dialog on every message, including the message 1
		// that the delete task sends.
		getLoadingDialog().setMessage(getResources().getString(R.string.hint_msg_delete));
		getLoadingDialog().show();
		// The device id is passed as the root title for the delete.
		String rootTitle = AppConfig.getDeviceId(hostActivity);
		AppRuntime.getExecutor().submit(new DeleteQuestionsTask(this, rootTitle));
		// Cleared now so the next toggle selects rather than deselects; updateDeleteButton
		// recomputes it once the handler runs.
		if (allSelected)
			allSelected = false;
	}

	@Override
	protected final void onLoadMore() {
	}

	@Override
	protected final Handler getHandler() {
		return handler;
	}

	protected final void updateEmptyView(boolean hasData, int guideTextId, int guideMsgId) {
		showListState(listView, emptyView, hasData, guideTextId, guideMsgId);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_download, container, false);
		return contentView;
	}

	/**
	 * Flips between selecting every bank and none, based on allSelected, and sets each entity's
	 * check flag to match. With a null or empty list nothing changes and no message is sent.
	 */
	public final void toggleSelectAll() {
		if (!AppUtils.isNull(questionList) && questionList.size() > 0) {
			selectedQuestions.clear();
			if (!allSelected) {
				for (Iterator iterator = questionList.iterator(); iterator.hasNext();)
					((QuestionsBankEntity) iterator.next()).setIsCheck(true);

				selectedQuestions.addAll(questionList);
				listAdapter.notifyDataSetChanged();
				allSelected = true;
			} else {
				for (Iterator iterator = questionList.iterator(); iterator.hasNext();)
					((QuestionsBankEntity) iterator.next()).setIsCheck(false);

				// The set was already cleared above, so it ends empty on this branch.
				selectedQuestions.removeAll(questionList);
				listAdapter.notifyDataSetChanged();
				allSelected = false;
			}
			// Message 1 makes the handler refresh the view and run updateDeleteButton, which
			// recomputes allSelected from the two sizes.
			handler.sendEmptyMessage(1);
		}
	}

	public final boolean isAllSelected() {
		return allSelected;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads on every resume, not only on first creation.
		dataLoader.loadData(null);
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		listAdapter.click(position);
	}
}
