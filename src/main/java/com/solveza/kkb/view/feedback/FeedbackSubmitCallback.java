/*
 * Handles the reply to a feedback submission. The loading dialog always closes, and the locally
 * built entry is shown only when AppUtils.checkResult accepts the response.
 */
package com.solveza.kkb.view.feedback;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.FeedbackEntity;
import com.solveza.kkb.util.AppUtils;

final class FeedbackSubmitCallback implements FutureCallback {
	private FeedbackActivity activity;
	private final FeedbackEntity feedbackEntity;

	FeedbackSubmitCallback(FeedbackActivity activity,
			FeedbackEntity feedbackEntity) {
		this.activity = activity;
		this.feedbackEntity = feedbackEntity;
	}

	@Override
	public final void onCompleted(Exception error, Object result) {

		activity.getLoadingDialog().dismiss();

		if (AppUtils.checkResult(error, (String) result,
				activity.getApplicationContext(), activity.getToast())) {
			// On success the list state is shown even if the list was empty, the entry is
			// appended, and the input is cleared.
			activity.onResultState(true, 0, 0);

			activity.feedbackList.add(feedbackEntity);

			activity.feedbackAdapter.notifyDataSetChanged();
			activity.feedbackInput.setText("");
			activity.listView.setSelection(activity.listView.getBottom());

		}

	}

}
