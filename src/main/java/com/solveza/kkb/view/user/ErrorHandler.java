package com.solveza.kkb.view.user;

import com.solveza.kkb.util.AppUtils;
import com.b.a.b.g;
import com.xs.common.AppRuntime;

final class ErrorHandler implements g {
	
	private UserInfoActivity activity;
	
	ErrorHandler(UserInfoActivity userInfoActivity) {
		this.activity = userInfoActivity;
	}
	
	@Override
	public final void a(Exception ex, Object result) {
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
