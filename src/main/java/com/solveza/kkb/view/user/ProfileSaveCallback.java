/*
 * Handles the profile-save reply. The loading dialog is dismissed first in every case. A good
 * reply shows a toast and finishes the activity with true, while a failed one is reported by
 * checkResult and leaves the screen open.
 */
package com.solveza.kkb.view.user;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppRuntime;

final class ProfileSaveCallback implements FutureCallback {
	
	private UserInfoActivity activity;
	
	ProfileSaveCallback(UserInfoActivity userInfoActivity) {
		this.activity = userInfoActivity;
	}
	
	@Override
	public final void onCompleted(Exception e, Object obj) {
		String result = (String) obj;
		activity.getLoadingDialog().dismiss();
		if (AppUtils.checkResult(e, result, 
				activity.getApplicationContext(), 
				activity.getMessagePanel())) {
			AppUtils.showToast(AppRuntime.getToast(activity.getApplicationContext()), "");
			activity.finishActivity(true);
		}
	}
	
}
