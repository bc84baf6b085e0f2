/*
 * Starts LoadQuestionsTask requests for NotDownloadFragment: pull-down asks for page 0 and
 * replaces the list, and pull-up asks for the next page and appends to it.
 */
package com.solveza.kkb.view.questions;

import com.xs.common.pullrefresh.ui.OnRefreshListener;
import com.xs.common.NetConfig;

final class NotDownloadRefreshListener implements OnRefreshListener {

	NotDownloadRefreshListener(NotDownloadFragment notDownloadFragment) {
		super();
		fragment = notDownloadFragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		String url = "https://www.exambank.example/JsonAPI/ExamQuestionByJson/ListByJson";
		// While a request is pending, a pull only completes the indicator chosen by the pending
		// request's refreshing flag, not the one for the new pull.
		if (fragment.canRequest) {
			fragment.canRequest = false;
			fragment.refreshing = true;
			NotDownloadFragment.setPageParams(fragment, "0");
			LoadQuestionsTask loadTask = new LoadQuestionsTask(fragment);
			loadTask.execute(new String[] { url });
		} else if (fragment.refreshing)
			fragment.refreshListView.onPullDownRefreshComplete();
		else
			fragment.refreshListView.onPullUpRefreshComplete();
	}

	@Override
	public final void onPullUpToRefresh() {
		String url = "https://www.exambank.example/JsonAPI/ExamQuestionByJson/ListByJson";
		if (fragment.canRequest) {
			fragment.canRequest = false;
			fragment.refreshing = false;
			// Rounds the loaded count up to whole pages. With a page size of 20, 40 items give
			// page 2 and 45 items give page 3; an empty list gives 0.
			int pageIndex = (fragment.questionList.size() + NetConfig.PAGE_SIZE.intValue() - 1) / NetConfig.PAGE_SIZE.intValue();
			NotDownloadFragment.setPageParams(fragment, String.valueOf(pageIndex));
			LoadQuestionsTask loadTask = new LoadQuestionsTask(fragment);
			loadTask.execute(new String[] { url });
		} else if (fragment.refreshing)
			fragment.refreshListView.onPullDownRefreshComplete();
		else
			fragment.refreshListView.onPullUpRefreshComplete();
	}

	private NotDownloadFragment fragment;
}
