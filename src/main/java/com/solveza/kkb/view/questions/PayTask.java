/*
 * Checks payment state for DownloadPayActivity in the background. It shows the loading dialog,
 * posts requestParams to the given url through StateChecker, and reports 400 on true or 401 on
 * false to the activity's uiHandler.
 */
package com.solveza.kkb.view.questions;

import android.os.AsyncTask;
import android.os.Message;

import com.solveza.kkb.data.remote.StateChecker;
import com.solveza.kkb.view.R;

final class PayTask extends AsyncTask {

	PayTask(DownloadPayActivity payActivity) {
		super();
		activity = payActivity;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		String urls[] = (String[]) params;
		StateChecker checker = new StateChecker();
		return checker.checkState(urls[0], activity.requestParams);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		super.onPostExecute(success);
		if (success.booleanValue()) {
			// The Boolean result goes along as msg.obj, though PayHandler only reads the code.
			Message msg = activity.uiHandler.obtainMessage(400, success);
			activity.uiHandler.sendMessage(msg);
		} else {
			activity.uiHandler.sendEmptyMessage(401);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.getLoadingDialog().setMessage(activity.getResources().getString(R.string.hint_msg_pay));
		activity.getLoadingDialog().show();
	}

	private DownloadPayActivity activity;
}
