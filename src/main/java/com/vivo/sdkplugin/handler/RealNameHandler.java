/*
 * Sends the user's appId, openId, token and userId in an SdkRequest to DeviceInfo's bindPayBridge,
 * together with the host package name. The step then finishes asynchronously in the callback. A
 * result of 0 continues the chain, -500 sends the user to a client verification page with code
 * 1002, and any other code goes to the context's failure callback.
 */
package com.vivo.sdkplugin.handler;

import android.app.Activity;

import com.vivo.sdkplugin.SdkContext;
import com.vivo.sdkplugin.callback.ResultCallback;
import com.vivo.sdkplugin.request.SdkRequest;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RealNameHandler implements SdkHandler {

	@Override
	public void handle(SdkHandler.StepContext context) {
		LOG.d(StringDecoder.decode(new byte[]{}, 196), StringDecoder.decode(new byte[]{}, 202));
		// Declared final so the anonymous callback can read it after this method has returned.
		final SdkContext sdkContext = (SdkContext) context;
		// The context must hold a non-null activity, since its package name is read here and again
		// in the callback.
		String packageName = sdkContext.getActivity().getPackageName();
		SdkRequest sdkRequest = new SdkRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		String appId = sdkContext.getAppId();
		params.put(StringDecryptor.decrypt(new byte[]{}, 163), appId);
		String openId = sdkContext.getOpenId();
		params.put(StringDecryptor.decrypt(new byte[]{}, 201), openId);
		String token = sdkContext.getToken();
		params.put(StringDecoder.decode(new byte[]{}, 224), token);
		String userId = sdkContext.getUserId();
		params.put(StringDecryptor.decrypt(new byte[]{}, 19), userId);
		sdkRequest.setParams(params);
		DeviceInfo.getInstance().bindPayBridge(sdkRequest, new ResultCallback() {
			@Override
			public void onResult(int resultCode) {
				if (resultCode == 0) {
					sdkContext.proceed();
					return;
				}
				// This case is handled like the failed ability check in AuthCheckHandler: code
				// 1002 goes to a client activity, and the chain neither proceeds nor reports a
				// failure.
				if (resultCode == -500) {
					Activity activity = sdkContext.getActivity();
					HashMap<String, String> params = new HashMap<String, String>();
					String code = String.valueOf(1002);
					params.put(StringDecoder.decode(new byte[]{}, 151), code);
					params.put(StringDecryptor.decrypt(new byte[]{}, 224), StringDecoder.decode(new byte[]{}, 208));
					JumpUtils.jumpToClientActivity(activity, UrlHelpers.appendParams(StringDecryptor.decrypt(new byte[]{}, 9), params), activity.getPackageName(), params);
					return;
				}
				// Every other non-zero code, for example -1, is passed unchanged to verifyFailed.
				sdkContext.getFailureCallback().verifyFailed(resultCode);
			}
		}, packageName);
	}

}
