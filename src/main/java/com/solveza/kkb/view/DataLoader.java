/*
 * Loads the question bank list for the current device from the local SQLite database and returns
 * it. It also shows a loading header around the query and, when a handler was supplied, posts the
 * list to it. The query runs on the calling thread and blocks it.
 */
package com.solveza.kkb.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.solveza.kkb.R;
import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class DataLoader {

	private Activity activity;

	private Handler handler;

	private LinearLayout loadingView;

	/**
	 * A null handler leaves the field null, so loadData then skips posting the message.
	 */
	public DataLoader(final Activity activity, final Handler handler) {
		this.activity = activity;
		if (!AppUtils.isNull(handler)) {
			this.handler = handler;
		}
	}

	/**
	 * 查询题库列表，并将结果发送给handler
	 * @return 题库列表
	 */
	public final List loadData(final String bankNo) {
		// If the activity has no pro_header_loading view, findViewById returns null and
		// setVisibility throws. The catch resets loadingView to null, so the later hide step is
		// skipped.
		try {
			loadingView = activity.findViewById(R.id.pro_header_loading);
			loadingView.setVisibility(View.VISIBLE);
		} catch (final Exception e) {
			loadingView = null;
		}

		final List questions = new ArrayList();
		final KkbDbHelper helper = new KkbDbHelper(activity);
		final SQLiteDatabase database = helper.getReadableDatabase();

		// The query is filtered only by SysApplication.deviceId; both other arguments are passed
		// as null. Its rows are copied into a new list.
		questions.addAll(DaoProvider.getInstance().getQuestionsBankDao().queryQuestions(database, SysApplication.deviceId, null, null));

		database.close();
		helper.close();

		if (!AppUtils.isNull(loadingView)) {
			loadingView.setVisibility(View.GONE);
		}

		if (handler != null) {
			// Message code 2 carries the list itself as obj. This is the same list that is
			// returned.
			handler.sendMessage(handler.obtainMessage(2, questions));
		}

		return questions;
	}
}
