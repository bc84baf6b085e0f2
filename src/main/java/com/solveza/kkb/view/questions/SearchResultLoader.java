/*
 * Reads all keys from the activity's database through the key DAO and posts the list to the
 * activity's handler as message 900, so the result is handled on the handler's thread.
 */
package com.solveza.kkb.view.questions;

import android.os.Message;

import com.solveza.kkb.dao.DaoProvider;

import java.util.List;

final class SearchResultLoader implements Runnable {

	private SearchActivity activity;

	SearchResultLoader(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	public final void run() {
		List keys = DaoProvider.getInstance().getKeyDao()
				.getAllKeys(this.activity.database);
		Message msg = new Message();
		msg.obj = keys;
		msg.what = 900;
		this.activity.handler.sendMessage(msg);
	}
}
