/*
 * Applies LoadQuestionsTask results (100 with a list, 101 on failure) and selection refreshes (1)
 * to NotDownloadFragment, reopening canRequest on every message.
 */
package com.solveza.kkb.view.questions;

import android.os.Handler;
import android.os.Message;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.NetConfig;

import java.util.List;

final class NotDownloadHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		fragment.canRequest = true;
		switch (msg.what) {
			case 100:
				List questions = (List) msg.obj;
				if (fragment.refreshing) {
					fragment.updateRefreshTime();
					fragment.questionList.clear();
					fragment.selectedList.clear();
				}
				// A full page hints that more may follow. With a page size of 20, a 20-item result
				// enables pull-up and a 12-item result disables it.
				if (questions.size() >= NetConfig.PAGE_SIZE.intValue())
					fragment.refreshListView.setHasMoreData(true);
				else
					fragment.refreshListView.setHasMoreData(false);
				fragment.questionList.addAll(questions);
				if (fragment.questionList.size() > 0)
					fragment.updateEmptyView(true, 0, 0);
				else
					fragment.updateEmptyView(false, R.string.guide_questionsbank, R.string.guide_questionsbank_not_download);
				NotDownloadFragment.onLoadFinished(fragment);
				break;
			case 101:
				NotDownloadFragment.onLoadFinished(fragment);
				// Failure returns early and skips the button update. With data already shown only
				// a toast appears; otherwise the network-error guide replaces the list.
				if (fragment.questionList.size() > 0) {
					AppUtils.showToast(fragment.activity, "网络异常,请稍后再试");
					return;
				}
				fragment.updateEmptyView(false, R.string.guide_network_error, R.string.guide_network_error_content);
				return;
			case 1:
				fragment.listAdapter.notifyDataSetChanged();
				break;
		}
		NotDownloadFragment.updateDownloadButton(fragment);
	}

	NotDownloadHandler(NotDownloadFragment notDownloadFragment) {
		super();
		fragment = notDownloadFragment;
	}

	private NotDownloadFragment fragment;
}
