package com.solveza.kkb.view.wxapi;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Receives the question list loaded in the background: from the study list it is shown with
 * loadArticles, from search the adapter is rebuilt over the list the screen was given.
 */
final class ArticleListHandler extends Handler {
	private WXEntryActivity activity;

	ArticleListHandler(WXEntryActivity wxEntryActivity) {
		this.activity = wxEntryActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.launcher == 0) {
			activity.loadArticles((List) msg.obj);
		} else {
			activity.refreshAdapter();
		}
	}
}
