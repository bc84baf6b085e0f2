package com.solveza.kkb.view.user;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppRuntime;

final class ErrorHandler implements FutureCallback {
	
	private UserInfoActivity activity;
	
	ErrorHandler(UserInfoActivity userInfoActivity) {
		this.activity = userInfoActivity;
	}
	
	@Override
	public final void onCompleted(Exception ex, Object result) {
		String msg = (String) result;
		activity.getLoadingDialog().dismiss();
		if (AppUtils.checkResult(ex, msg, 
				activity.getApplicationContext(), 
				activity.getProgressDialog())) {
			AppUtils.showToast(AppRuntime.getToast(activity.getApplicationContext()), "");
			activity.finishActivity(true);
		}
	}
	
}
