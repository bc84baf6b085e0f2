/*
 * Loads the user's details for BindingPhoneActivity. On success the JSON body is parsed into a
 * UserEntity and stored on the activity, and the phone number fills newPhoneEdit when the state
 * flag is true. A failure shows a toast built from the HTTP status. Exceptions on both paths are
 * caught and ignored.
 */
package com.solveza.kkb.view.setting;

import android.widget.Toast;

import com.solveza.kkb.entity.user.UserEntity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solveza.kkb.util.AppUtils;

import org.json.JSONObject;

/**
 * 加载用户信息
 */
final class UserInfoCallback extends JsonHttpResponseHandler {

	private BindingPhoneActivity bindingActivity;

	UserInfoCallback(BindingPhoneActivity activity) {
		bindingActivity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
		try {
			Toast.makeText(bindingActivity.getApplicationContext(),
					AppUtils.httpErrorMessage(statusCode), Toast.LENGTH_SHORT)
					.show();

		} catch (Exception e) {
		}
	}

	@Override
	public final void onSuccess(JSONObject result) {
		try {

			// userEntity is assigned before the state check, so the activity keeps the parsed
			// entity even when state is false.
			bindingActivity.userEntity = (UserEntity) AppUtils.parseObject(result
					.toString(), UserEntity.class);

			if (bindingActivity.userEntity.isState()) {

				// 绑定手机号
				bindingActivity.newPhoneEdit.setText(bindingActivity.userEntity
						.getPhone());
			}

		} catch (Exception e) {

		}

	}

}
