/*
 * Handles the PayOrder reply. After closing the loading dialog, it either opens the success screen
 * and finishes the order screen, or shows a failure dialog whose message includes the user's
 * errmsg.
 */
package com.solveza.kkb.view.charge;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import android.content.Context;
import android.content.Intent;

/** VIP订单支付返回结果 */
final class MemberPayCallback implements FutureCallback {
	private MemberOrderActivity memberOrderActivity;

	MemberPayCallback(MemberOrderActivity activity) {
		memberOrderActivity = activity;
	}

	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		memberOrderActivity.getLoadingDialog().dismiss();
		if (AppUtils.checkResult(e, result,
				memberOrderActivity, (com.a.a.a) null)) {
			memberOrderActivity.startActivity(new Intent(memberOrderActivity,
					ChargeSuccessActivity.class)
					.putExtra("OrderEntity", memberOrderActivity.user)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			memberOrderActivity.finishActivity(false);
		} else {
			memberOrderActivity.dialogHelper.setTitle("失败");
			// errmsg is read from the screen's user object; the reply text is not parsed here.
			memberOrderActivity.dialogHelper.setMessage("订单提交失败，"
					+ memberOrderActivity.user.getErrmsg() + "请重试！");
			memberOrderActivity.dialogHelper.showSingleButton();
		}
	}
}
