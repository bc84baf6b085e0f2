/*
 * Receives the encrypted key reply for an order and decrypts it with AesCrypto. The result is
 * parsed into an AlipayKeyEntity, and its four values are copied into static fields. Only then is
 * the order screen asked to submit the signed order.
 */
package com.solveza.kkb.view.charge;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.alipay.AlipayKeyEntity;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AesCrypto;

/** Key秘钥传输 */
final class ChargeKeyCallback implements FutureCallback {
	private ChargeOrderActivity orderActivity;

	ChargeKeyCallback(ChargeOrderActivity activity) {
		orderActivity = activity;
	}

	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		// On a request error nothing happens here: no dialog is shown and the order is not
		// submitted.
		if (e == null) {
			String decryptedText = AesCrypto.getInstance().decrypt(result,
					"YOUR_KEY_SALT");
			// 解析支付宝密钥并保存
			AlipayKeyEntity alipayKeyEntity = (AlipayKeyEntity) AppUtils
					.parseObject(decryptedText, AlipayKeyEntity.class);
			if (alipayKeyEntity != null) {
				com.alipay.android.a.b.a = alipayKeyEntity.getPartner_id();
				com.alipay.android.a.b.b = alipayKeyEntity.getSeller_account();
				com.alipay.android.a.b.c = alipayKeyEntity.getPrivate_key();
				com.alipay.android.a.b.d = alipayKeyEntity.getPublic_key();
				orderActivity.submitSignedOrder();
			}
		}
	}
}
