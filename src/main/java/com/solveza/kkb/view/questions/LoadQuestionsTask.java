/*
 * Fetches one page of not-downloaded question banks for a NotDownloadFragment. onPreExecute writes
 * the ids of locally stored banks into the shared params. doInBackground posts those params to the
 * url, and onPostExecute hands the outcome to the fragment's handler.
 */
package com.solveza.kkb.view.questions;

import android.os.AsyncTask;

import com.solveza.kkb.data.remote.QuestionsBankParser;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;

import java.util.Iterator;
import java.util.List;

final class LoadQuestionsTask extends AsyncTask {

	LoadQuestionsTask(NotDownloadFragment notDownloadFragment) {
		super();
		fragment = notDownloadFragment;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		String urls[] = (String[]) params;
		QuestionsBankParser parser = new QuestionsBankParser();
		// Reads fragment.params, which onPreExecute has already filled on the UI thread before
		// this runs.
		return parser.loadQuestionsBanks(urls[0], fragment.params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		List questions = (List) result;
		super.onPostExecute(questions);
		// A result that is not null is posted as 100 with the list. Otherwise 101 is sent.
		if (!AppUtils.isNull(questions)) {
			fragment.handler.sendMessage(fragment.handler.obtainMessage(100, questions));
		} else {
			fragment.handler.sendEmptyMessage(101);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		List localBanks = fragment.bankLoader.loadData(null);
		String ids = "0";
		// With local ids "a" and "b", the loop builds "a,b," and the trailing comma is cut to give
		// "a,b". With no local banks, "0" is sent.
		if (localBanks.size() > 0) {
			ids = "";
			QuestionsBankEntity bank;
			for (Iterator iterator = localBanks.iterator(); iterator.hasNext(); ids = ids + bank.getId() + ",")
				bank = (QuestionsBankEntity) iterator.next();

			ids = String.valueOf(ids.subSequence(0, ids.length() - 1));
		}
		fragment.params.put("eqidgroup", ids);
	}

	private NotDownloadFragment fragment;
}
