/*
 * Handles the reply to a phone top-up order. On success the reply is parsed into an OrderEntity
 * and passed as the "OrderEntity" extra to ChargeOrderActivity, which replaces this screen.
 * Otherwise a one-button failure dialog is shown.
 */
package com.solveza.kkb.view.charge;

import android.content.Context;
import android.content.Intent;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.bean.OrderEntity;
import com.solveza.kkb.util.AppUtils;

/** 订单提交服务器 */
final class ChargePhoneOrderCallback implements FutureCallback {
	private ChargePhoneAlipayActivity phoneActivity;

	ChargePhoneOrderCallback(ChargePhoneAlipayActivity activity) {
		phoneActivity = activity;
	}

	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		// The loading dialog opened by onSubmit2 is dismissed first, whatever the outcome.
		phoneActivity.getLoadingDialog().dismiss();
		if (AppUtils.checkResult(e, result, phoneActivity,
				(com.a.a.a) null)) {
			OrderEntity entity = (OrderEntity) AppUtils.parseObject(result,
					OrderEntity.class);
			phoneActivity.startActivity(new Intent(phoneActivity,
					ChargeOrderActivity.class).putExtra("OrderEntity", entity)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			phoneActivity.finishActivity(false);
		} else {
			phoneActivity.dialogHelper.setTitle("失败");
			phoneActivity.dialogHelper.setMessage("订单提交失败，请重试！");
			phoneActivity.dialogHelper.showSingleButton();
		}
	}
}
