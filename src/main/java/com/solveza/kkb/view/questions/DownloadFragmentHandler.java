/*
 * Applies results to a DownloadFragment on its handler thread. Message 1 refreshes the list after
 * a delete or a selection change, and message 2 replaces the list with a loaded one. Every message
 * dismisses the loading dialog and ends by updating lastCount and the delete button.
 */
package com.solveza.kkb.view.questions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solveza.kkb.view.R;

import java.util.List;

final class DownloadFragmentHandler extends Handler {

	DownloadFragmentHandler(DownloadFragment downloadFragment) {
		super();
		fragment = downloadFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		fragment.getLoadingDialog().dismiss();
		switch (msg.what) {
			case 1:
				fragment.listHelper.dismissDialogs();
				fragment.listAdapter.notifyDataSetChanged();
				if (fragment.questionList.size() > 0)
					fragment.updateEmptyView(true, 0, 0);
				else
					fragment.updateEmptyView(false, R.string.guide_questionsbank, R.string.guide_questionsbank_have_download);
				fragment.getLoadingDialog().dismiss();
				break;
			case 2:
				// The selection is dropped on reload, so no bank from the old list stays selected.
				fragment.questionList.clear();
				fragment.selectedQuestions.clear();
				DownloadFragment.updateDeleteButton(fragment);
				fragment.questionList.addAll((List) msg.obj);
				if (fragment.questionList.size() > 0)
					fragment.updateEmptyView(true, 0, 0);
				else
					fragment.updateEmptyView(false, R.string.guide_questionsbank, R.string.guide_questionsbank_have_download);
				// Broadcasts only when the count changed since the last message, which makes
				// NotDownloadFragment reload.
				if (fragment.questionList.size() != fragment.lastCount) {
					Intent intent = new Intent("data_change_receiver");
					fragment.hostActivity.sendBroadcast(intent);
				}
				fragment.listAdapter.notifyDataSetChanged();
				break;
		}
		fragment.lastCount = fragment.questionList.size();
		DownloadFragment.updateDeleteButton(fragment);
	}

	private DownloadFragment fragment;
}
