/*
 * Passes payInfo to the Alipay SDK object built from the activity and its handler. It then
 * encrypts the returned string into a timestamp-named .xs file under ALIPAY_DIR and keeps that
 * file in tempFile, for ChargeVerifyCallback to delete. Finally it posts the string to the
 * activity's handler.
 */
package com.solveza.kkb.view.charge;

import android.os.Message;

import com.xs.common.AesCrypto;

import java.io.File;
import java.io.IOException;

/**
 * 订单支付请求
 */

final class PaymentRunnable implements Runnable {

	private ChargeOrderActivity orderActivity;
	private final String payInfo;

	PaymentRunnable(ChargeOrderActivity activity, String payInfo) {
		this.orderActivity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public final void run() {
		com.alipay.android.app.sdk.a alipay = new com.alipay.android.app.sdk.a(
				orderActivity, orderActivity.handler);
		String result = alipay.a(payInfo);
		// 加密并保存支付宝返回的信息
		try {
			orderActivity.tempFile = new File(ChargeOrderActivity.ALIPAY_DIR,
					System.currentTimeMillis() + ".xs");
			String encryptedText = AesCrypto.getInstance().encrypt(result,
					"YOUR_FEEDBACK_SALT");
			org.apache.commons.io.FileUtils.writeStringToFile(orderActivity.tempFile, encryptedText);
		} catch (IOException e) {
		}

		// 1：支付结果
		Message msg = new Message();
		// The message is sent even when saving failed; PaymentHandler treats what 1 as a pay
		// result.
		msg.what = 1;
		msg.obj = result;
		orderActivity.handler.sendMessage(msg);
	}

}
