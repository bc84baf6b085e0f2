/*
 * Handles the server reply to a recharge-card top-up. It closes the loading dialog, then either
 * opens the success screen and closes the card screen, or shows a one-button failure dialog.
 */
package com.solveza.kkb.view.charge;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.util.AppUtils;
import android.content.Context;
import android.content.Intent;

/** 充值卡充值结果 */
final class ChargeCardCallback implements FutureCallback {
	private ChargeCardActivity cardActivity;

	ChargeCardCallback(ChargeCardActivity activity) {
		cardActivity = activity;
	}

	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		cardActivity.getLoadingDialog().dismiss();
		// checkResult weighs both the exception and the reply text. When it returns false, the
		// failure dialog below is shown instead of the success screen.
		if (AppUtils.checkResult(e, result, cardActivity,
				(com.a.a.a) null)) {
			cardActivity.startActivity(new Intent(cardActivity,
					ChargeSuccessActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			cardActivity.finishActivity(false);
		} else {
			cardActivity.dialogHelper.setTitle("失败");
			cardActivity.dialogHelper.setMessage("充值失败，请重试！");
			cardActivity.dialogHelper.showSingleButton();
		}
	}
}
