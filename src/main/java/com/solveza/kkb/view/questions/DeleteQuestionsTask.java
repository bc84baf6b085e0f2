/*
 * Deletes the banks selected in a DownloadFragment off the UI thread. It removes them from the dao
 * under rootTitle, queues each id for removal from the search index, and clears the continue-study
 * preference if it pointed at a deleted bank. It then hands list cleanup to the fragment's
 * handler, sends message 1, and broadcasts "data_change_receiver" so NotDownloadFragment reloads.
 */
package com.solveza.kkb.view.questions;

import android.content.Intent;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.lucene.IndexService;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;
import com.xs.common.AppRuntime;

import java.util.Iterator;

final class DeleteQuestionsTask implements Runnable {

	DeleteQuestionsTask(DownloadFragment downloadFragment, String rootTitle) {
		super();
		fragment = downloadFragment;
		this.rootTitle = rootTitle;
	}

	@Override
	public final void run() {
		// Read before the delete so the saved id can be compared with each removed bank.
		String continueStudy = AppConfig.getContinueStudy(fragment.hostActivity);
		DaoProvider.getInstance();
		DaoProvider.getQuestionsBankDao().deleteQuestions(fragment.hostActivity, rootTitle, fragment.selectedQuestions);
		for (Iterator iterator = fragment.selectedQuestions.iterator(); iterator.hasNext();) {
			QuestionsBankEntity bank = (QuestionsBankEntity) iterator.next();
			IndexService.queueDelete(SysApplication.deviceId, bank.getId());
			if (continueStudy.equals(bank.getId())) {
				AppConfig.removePref(fragment.hostActivity, SysApplication.deviceId + "_continue_study");
			}
		}

		// The local list shrinks before the selection is cleared, on the main thread that reads
		// them. Clearing first would leave nothing to remove.
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				fragment.questionList.removeAll(fragment.selectedQuestions);
				AppRuntime.getWxApi().removeQuestions(fragment.selectedQuestions);
				fragment.selectedQuestions.clear();
			}
		});
		// Queued after the posted runnable on the same handler, so message 1 sees the
		// already-shrunk list when it refreshes the view.
		fragment.handler.sendEmptyMessage(1);
		Intent intent = new Intent("data_change_receiver");
		fragment.hostActivity.sendBroadcast(intent);
	}

	private final String rootTitle;
	private DownloadFragment fragment;
}
