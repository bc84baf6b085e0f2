/*
 * Delivers payment results to ChargeOrderActivity on the handler's thread. A message with what 1
 * and a String obj is passed to onPayResult; any other message is ignored.
 */
package com.solveza.kkb.view.charge;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Customized Handler
 */
final class PaymentHandler extends Handler {

	/**
	 * A weak reference, so a pending message doesn't keep a closed activity alive; messages that
	 * arrive after the activity is gone are dropped.
	 */
	private final WeakReference activityRef;

	public PaymentHandler(ChargeOrderActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ChargeOrderActivity orderActivity = (ChargeOrderActivity) activityRef
				.get();
		if (orderActivity != null) {
			Object obj = msg.obj;
			switch (msg.what) {
			case 1:
				if (obj instanceof String) {
					orderActivity.onPayResult((String) obj);
				}
				break;
			default:
				break;
			}
		}
	}

}
