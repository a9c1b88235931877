/*
 * Base for payment channels: subclasses supply init, pay, the pay type and the fee file name, and
 * report each finished payment through onPayFinish. initFeeInfo registers the order listener with
 * OrderManager and parses the channel's fee file into mFeeInfo, which the haveFeeItem and
 * getFeeInfo methods read afterwards. onInitFinish marks the channel ready and notifies the pay
 * SDK. onPayFinish records usage, handles successful orders, forwards each result to the pay SDK
 * and then to the optional PayFinishCallback; a success can also schedule a delayed FeeQueryTask.
 * Activity lifecycle hooks are empty defaults for subclasses to override.
 */
package com.payment.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.lifecycle.bootstrap.SdkManager;
import analytics.model.HandlerUtils;
import analytics.model.Logger;
import analytics.model.MainThreadRunner;
import app.util.toast.ToastUtil;
import app.info.model.DeviceInfo;
import app.info.model.SessionState;
import app.pay.order.ConfigParser;
import app.sdk.pay.order.FeeManager;
import app.pay.order.OrderManager;
import app.sdk.pay.order.PayEnvironment;
import app.pay.order.PayOrderInfo;
import app.pay.order.QuotaManager;

public abstract class PayChannelBase {

	public ConfigParser mFeeInfo = null;
	public boolean mIsInited = false;
	private boolean mInitFinished = false; // 标记是否初始化结束。
	public QuotaManager mPayAgentRecord = null;
	private PayFinishCallback onBasePayFinish;

	// 获取订单状态回调。
	private volatile OrderManager.OrderLoadListener mLaunchConsumeListener = new OrderManager.OrderLoadListener() {

		@Override
		public void onLaunchConsume(final SessionState state, final DeviceInfo info) {
			// Each order-load event from OrderManager is passed straight to the pay SDK's
			// handlePayRequest.
			FeeManager.getPaySdk().handlePayRequest(state, info);
		}
	};

	public abstract boolean init(final Context context);

	public void onStart(final Activity context) {
	}

	public void onResume(final Activity context) {
	}

	public void onPause(final Activity context) {
	}

	public void onStop(final Activity context) {
	}

	public void onRestart(final Activity context) {
	}

	public void onDestroy(final Activity context) {
	}

	public void onNewIntent(final Intent intent) {
	}

	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 返回支付接口的支付属性。
	 */
	public abstract int getPayAttribute();

	/**
	 * 返回支付接口的渠道号。
	 */
	public abstract int getPayType();

	/**
	 * 发起支付
	 * 
	 * @param context
	 *            发起支付的Activity。
	 * @param feeItem
	 *            支付请求。
	 */
	public abstract void pay(final Activity context, final PayOrderInfo feeItem);

	/**
	 * 初始化Fee.ini。
	 * 
	 * @param context
	 *            程序主Activity。
	 */
	public boolean initFeeInfo(final Context context) {
		// Uses the file name the subclass returns from getFeeInfoFileName.
		return initFeeInfo(context, getFeeInfoFileName());
	}

	/** 估费点支付通道自己创建的fee.ini文件的名称 */
	public abstract String getFeeInfoFileName();

	/**
	 * 初始化fee.ini。
	 * 
	 * @param context
	 *            程序主Activity。
	 * @param fileName
	 *            指定的Fee.ini文件名称。
	 */
	public boolean initFeeInfo(final Context context, final String fileName) {
		// A null context returns false before the listener is registered or mFeeInfo is replaced.
		if (context == null) {
			return false;
		}

		// 设置LoginReq消费回调。
		OrderManager.getInstance().setOrderListener(mLaunchConsumeListener);

		// A fresh parser replaces any earlier one on each call, and the method returns true
		// whatever the parse finds.
		mFeeInfo = new ConfigParser();
		mFeeInfo.parse(context, fileName);
		mFeeInfo.getItemCount();

		return true;
	}

	/**
	 * 判断fee.ini中是否有某一类型的点
	 * 
	 * @param strName
	 *            点类型
	 * @return 是否存在
	 */
	public boolean haveFeeItem(final String strName) {
		return mFeeInfo.findItemsByName(strName) != null;
	}

	/**
	 * 判断fee,ini中是否有某一类型某一结算方式的点
	 * 
	 * @param strName
	 *            点类型
	 * @param nBillingIndex
	 *            计费点
	 * @return 是否存在
	 */
	public boolean haveFeeItem(final String strName, final int nBillingIndex) {
		// Returns false when initFeeInfo has not yet set mFeeInfo.
		if (mFeeInfo == null) {
			return false;
		}
		return mFeeInfo.findItem(strName, nBillingIndex) != null;
	}

	/**
	 * 返回Fee信息
	 */
	public ConfigParser getFeeInfo() {
		return mFeeInfo;
	}
	
	/**
	 * 返回Fee信息内容
	 */
	public String getFeeInfoString() {
		return mFeeInfo.getContent();
	}
	
	public boolean isInitFinished() {
		return mInitFinished;
	}
	
	public boolean isInited() {
		return mIsInited;
	}
	
	/**
	 * Sets both flags, so isInited and isInitFinished report true from here on, then tells the pay
	 * SDK this channel is ready.
	 */
	public void onInitFinish() {
		mIsInited = true;
		//在此标记初始化结束。
		mInitFinished = true;
		// 通知支付SDK，本通道已经初始化完毕
		FeeManager.getPaySdk().notifyPayChannelReady(this);
	}
	
	public static interface PayFinishCallback {
		public void onPayResult(PayOrderInfo sdkOrder);
	}
	
	public void setOnBasePayFinish(PayFinishCallback onBasePayFinish) {
		this.onBasePayFinish = onBasePayFinish;
	}
	
	public PayFinishCallback getOnBasePayFinish() {
		return onBasePayFinish;
	}
	
	/**
	 * 计费结束，统一回调。
	 */
	public void onPayFinish(PayOrderInfo orderInfo) {
		// Usage is recorded only when a subclass has set mPayAgentRecord.
		if (mPayAgentRecord != null) {
			mPayAgentRecord.recordUsage(orderInfo);
		}
		String orderNo = orderInfo.getOrderNo();
		int payType = orderInfo.getPayType();
		Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 29)+payType);
		// An error code of 0 counts as success and only then runs the post-payment handling, while
		// the pay SDK and the callback hear every result.
		if (orderInfo.getErrorCode() == 0) {
			processPaySuccess(orderNo, payType);
		}
		FeeManager.getPaySdk().handleOrderResult(orderInfo);
		
		// The external callback runs last, after the pay SDK has handled the order.
		if (onBasePayFinish != null) {
			onBasePayFinish.onPayResult(orderInfo);
		}
	}

	/**
	 * Runs after a successful payment; payChannel is the order's pay type.
	 */
	private void processPaySuccess(String orderNo, int payChannel)
	{
		// When OrderManager reports network allowed, nothing is stored or scheduled.
		if(OrderManager.getInstance().isNetworkAllowed())
		{
			return;
		}
		// Pay types 10 and 11 append the order number under one stored key, 104, 106 and 107 under
		// another; any other type appends nothing.
		switch(payChannel)
		{
		case 10:
		case 11:
			OrderManager.getInstance().appendStoredValue(StringDecryptor.decrypt2(new byte[]{}, 151), orderNo);
			break;
		case 104:
		case 106:
		case 107:
			OrderManager.getInstance().appendStoredValue(StringDecryptor.decrypt2(new byte[]{}, 83), orderNo);
			break;
		}
		// If the order number is already present under the checked key, it is removed and no query
		// is scheduled.
		if(OrderManager.getInstance().containsStoredValue(StringDecoder.decode(new byte[]{}, 193), orderNo))
		{
			OrderManager.getInstance().removeStoredValue(StringDecryptor.decrypt2(new byte[]{}, 96), orderNo);
			return;
		}
		// Query polling is skipped unless PayEnvironment enables it.
		if(PayEnvironment.isOrderQueryEnabled() == false)
		{
			return;
		}
		// Schedules a FeeQueryTask on the main thread after 2000 ms; its callback then removes and
		// clears this order's stored values if the session is active.
		HandlerUtils.postMainDelayed(new FeeQueryTask(this, orderNo), 2000);;
	}
	
	/**
	 * 显示提示文本信息。
	 */
	public void showText(final String text) {
		// The toast is posted through the main-thread runner and uses the SDK manager's context
		// rather than one from the caller.
		MainThreadRunner.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showToast(SdkManager.getInstance3().getContext(), text);
			}
		});
	}

	/**
	 * Defaults: no login support, an empty market package and an ignored game-info report, for
	 * subclasses to override.
	 */
	public boolean isSupportLogin() {
		return false;
	}

	public String getMarketPackage() {
		return "";
	}
	
	public void reportUserGameInfo(String serverId, String serverName, int roleId, String roleName, String level,
			String vipLevel, int sociaty, int battleScore, String roleType) {
		
	}
}
