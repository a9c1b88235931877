/*
 * Handles the order-status result polled for a FeeQueryTask: when the returned session is active,
 * it calls OrderManager's removeStoredValue and clearStoredValue with that task's order number,
 * the second keyed by the session nonce.
 */
package com.payment.core;

import app.crypto.StringDecryptor;
import app.ad.handlers.OrderDataCallback;
import app.info.model.DeviceInfo;
import app.info.model.SessionState;
import app.pay.order.OrderManager;

public class FeeQueryCallback implements OrderDataCallback{

	private final FeeQueryTask task;

	public FeeQueryCallback(FeeQueryTask task) {
		this.task = task;
	}

	@Override
	public void handle(SessionState state, DeviceInfo info) {
		// A null or inactive session returns at once and leaves the stored order entries
		// untouched.
		if (state == null || !state.isActive()) {
			return;
		}
		OrderManager.getInstance().removeStoredValue(StringDecryptor.decrypt2(new byte[]{}, 89), task.orderNo);
		OrderManager.getInstance().clearStoredValue(state.getNonce(), task.orderNo);
	}

}
