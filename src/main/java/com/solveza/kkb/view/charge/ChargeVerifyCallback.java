/*
 * Handles the server reply for an Alipay order. A request error, or a reply with a missing or
 * false state, calls submitAlipayOrder again with the same entity. A true state deletes the
 * activity's saved temp file.
 */
package com.solveza.kkb.view.charge;

import com.koushikdutta.async.future.FutureCallback;
import com.solveza.kkb.entity.RespEntity;
import com.solveza.kkb.entity.alipay.AlipayEntity;
import com.solveza.kkb.util.AppUtils;

final class ChargeVerifyCallback implements FutureCallback {
	private ChargeOrderActivity orderActivity;
	private final AlipayEntity alipayEntity;

	ChargeVerifyCallback(ChargeOrderActivity activity, AlipayEntity alipayEntity) {
		orderActivity = activity;
		this.alipayEntity = alipayEntity;
	}

	@Override
	public final void onCompleted(Exception e, Object response) {
		String result = (String) response;
		if (e != null) {
			orderActivity.submitAlipayOrder(alipayEntity);
			return;
		}
		RespEntity respEntity = (RespEntity) AppUtils.parseObject(result,
				RespEntity.class);
		if (respEntity != null && respEntity.isState()) {
			// deleteQuietly reports no error, so a missing or undeletable file is simply left as
			// it is.
			org.apache.commons.io.FileUtils.deleteQuietly(orderActivity.tempFile);
		} else {
			orderActivity.submitAlipayOrder(alipayEntity);
		}
	}
}
