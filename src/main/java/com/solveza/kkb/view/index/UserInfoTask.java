package com.solveza.kkb.view.index;

import android.os.AsyncTask;
import android.view.View;

import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AppConfig;

import java.util.Map;

final class UserInfoTask extends AsyncTask {
	private InfoCenterFragment fragment;

	UserInfoTask(InfoCenterFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Only the first map in params is used. An empty array throws inside the try, so the method
	 * returns null, the same as a failed request.
	 */
	private static String fetchUserInfo(Map<String, String>... params) {
		String result = null;
		try {
			String loginUrl = "https://www.studyapp.example/JsonAPI/MySelfByJson/EditInfoByJson";
			loginUrl = AppConfig.buildUrlWithParams(loginUrl, params[0], null);
			result = AppUtils.httpGetString(loginUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchUserInfo((Map<String, String>[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String data = (String) result;
		// A null result skips everything below, including the final loaded = true.
		if (data != null) {
			try {
				if ("".equals(data)) {
					// This return also skips the loaded = true after the try, so an empty body
					// leaves the panel untouched.
					return;
				}
				// 解析服务器返回的数据
				fragment.user = (UserEntity) AppUtils.parseObject(data, UserEntity.class);
				fragment.user.setPassid(SysApplication.passId);
				if (!AppUtils.isNull(fragment.user) && fragment.user.isState()) {
					fragment.beanCount = fragment.user.getBean();
					fragment.courseCount = fragment.user.getSubject();
					// 显示用户的考试信息
					fragment.updateUserPanel(fragment.courseCount + "", fragment.beanCount + "");
				} else {
					fragment.userInfoText.setText("用户信息未找到");
					SysApplication.pendingSync = false;
					fragment.loginStateLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				SysApplication.pendingSync = false;
				fragment.loaded = true;
				fragment.loginStateLayout.setVisibility(View.VISIBLE);
			}
			// This runs after both the success path and the catch block, so after an exception
			// loaded is set twice.
			fragment.loaded = true;
		}
	}
}
