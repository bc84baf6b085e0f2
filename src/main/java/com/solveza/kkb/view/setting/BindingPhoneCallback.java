/*
 * Handles the JSON reply to a phone-binding request for BindingPhoneActivity. A failure shows a
 * toast built from the HTTP status code. A success parses the body into a RespEntity and shows
 * either a fixed toast or the server's errmsg, depending on its state flag. Each path is wrapped
 * in try/catch, so a parse or UI error only prints a stack trace and never reaches the caller.
 */
package com.solveza.kkb.view.setting;

import android.widget.Toast;

import com.solveza.kkb.entity.RespEntity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solveza.kkb.util.AppUtils;

import org.json.JSONObject;

/**
 * 绑定手机请求的回调
 */
final class BindingPhoneCallback extends JsonHttpResponseHandler {

	private BindingPhoneActivity bindingActivity;

	BindingPhoneCallback(BindingPhoneActivity activity) {
		bindingActivity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
		try {
			error.printStackTrace();
			Toast.makeText(bindingActivity.getApplicationContext(),
					AppUtils.httpErrorMessage(statusCode), Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSuccess(JSONObject result) {
		try {
			RespEntity respEntity = (RespEntity) AppUtils.parseObject(
					result.toString(), RespEntity.class);

			if (respEntity.isState()) {

				Toast.makeText(bindingActivity, "", Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(bindingActivity.getApplicationContext(),
						respEntity.getErrmsg(), Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
