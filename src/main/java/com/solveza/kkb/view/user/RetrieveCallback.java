/*
 * Completes a password-retrieval request. It clears submitting and dismisses the loading dialog
 * whatever the outcome. If AppUtils.checkResult accepts the error and response, it shows a success
 * toast and finishes the activity.
 */
package com.solveza.kkb.view.user;

import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import com.xs.loading.LoadingDialog;

final class RetrieveCallback implements FutureCallback {
	private PassWordRetrieveActivity activity;
	private final LoadingDialog dialog;

	RetrieveCallback(PassWordRetrieveActivity retrieveActivity, LoadingDialog loadingDialog) {
		this.activity = retrieveActivity;
		this.dialog = loadingDialog;
	}

	@Override
	public final void onCompleted(Exception e, Object obj) {
		String result = (String) obj;
		// Cleared before the check so that the user can resubmit after a failure.
		this.activity.submitting = false;
		this.dialog.dismiss();
		if (AppUtils.checkResult(e, result, this.activity, this.activity.getMessagePanel())) {
			Toast.makeText(this.activity.getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
			this.activity.finishActivity(true);
		}
	}
}
