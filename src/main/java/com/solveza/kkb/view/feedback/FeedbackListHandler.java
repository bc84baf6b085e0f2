/*
 * Applies the result of a feedback page request to FeedbackActivity's list, flags and
 * pull-to-refresh view. onFinish marks the activity idle again after either outcome, so the next
 * pull can start a fetch.
 */
package com.solveza.kkb.view.feedback;

import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solveza.kkb.entity.FeedbackEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.R;
import com.xs.common.NetConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//查询反馈回调
final class FeedbackListHandler extends JsonHttpResponseHandler {
	private FeedbackActivity activity;

	FeedbackListHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Throwable error,
			JSONObject errorResponse) {
		error.printStackTrace();

		activity.feedbackAdapter.notifyDataSetChanged();
		activity.refreshListView.onPullDownRefreshComplete();
		activity.refreshListView.onPullUpRefreshComplete();
		// If items are already shown, only a toast appears. If the list is empty, the network
		// error hint replaces it.
		if (activity.feedbackList.size() > 0) {
			AppUtils.showToast(activity,
					"网络异常,请稍后再试");
		} else {
			activity.onResultState(false, R.string.guide_network_error,
					R.string.guide_network_error_content);
		}
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		activity.idle = true;
	}

	@Override
	public final void onSuccess(JSONObject json) {
		try {
			ArrayList feedbacks = AppUtils.toList(FeedbackEntity.class,
					json.getJSONArray("list"));
			activity.feedbackAdapter.notifyDataSetChanged();

			// A refresh discards the current entries and stamps the refresh time before the new
			// page is added.
			if (activity.isRefreshing) {
				activity.updateRefreshTime();
				activity.feedbackList.clear();
			}

			// A full page means more may follow. With PAGE_SIZE 10, a page of 10 entries sets
			// hasMoreData true and a page of 7 sets it false.
			if (feedbacks.size() >= NetConfig.PAGE_SIZE) {
				activity.refreshListView.setHasMoreData(true);
			} else {
				activity.refreshListView.setHasMoreData(false);
			}

			// Pages fetched by pull-down are inserted at the top, above the entries already
			// loaded.
			if (!activity.isRefreshing) {
				activity.feedbackList.addAll(0, feedbacks);
			} else {
				activity.feedbackList.addAll(feedbacks);
			}

			if (activity.feedbackList.size() > 0) {
				activity.onResultState(true, 0, 0);
			} else {
				activity.onResultState(false, R.string.guide_feedback,
						R.string.guide_feedback_content);
			}
			activity.feedbackAdapter.notifyDataSetChanged();
			activity.refreshListView.onPullDownRefreshComplete();
			activity.refreshListView.onPullUpRefreshComplete();
			// 刷新完成后滚动到底部
			if (activity.isRefreshing)
				activity.listView.setSelection(activity.listView.getBottom());
			// Sent after every successful parse, with type feedbackunreadcount, to receivers of
			// ACTION_INDEX_BROADCAST.
			activity.sendBroadcast(new Intent("ACTION_INDEX_BROADCAST")
					.putExtra("type", "feedbackunreadcount"));
		} catch (JSONException e) {
			e.printStackTrace();
			activity.refreshListView.onPullDownRefreshComplete();
			activity.refreshListView.onPullUpRefreshComplete();
		}
	}
}
