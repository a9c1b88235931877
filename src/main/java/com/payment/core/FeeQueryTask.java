/*
 * Runnable that, when run, asks OrderManager to poll the status of its one order number and hands
 * the result to a new FeeQueryCallback built on this task.
 */
package com.payment.core;

import app.pay.order.OrderManager;

public class FeeQueryTask implements Runnable{
	final String orderNo;

	public FeeQueryTask(PayChannelBase baseChannel, String orderNo) {
		this.orderNo = orderNo;
	}

	@Override
	public void run() {
		OrderManager.getInstance().pollOrderStatus(orderNo, new FeeQueryCallback(this));
	}
}
