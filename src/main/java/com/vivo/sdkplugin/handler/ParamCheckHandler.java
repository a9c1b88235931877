/*
 * Checks an SdkContext for appId, activity, failure callback, openId, token and userId, in that
 * order, before later steps run. Only the first missing value sets the error text. If nothing is
 * missing the chain proceeds; otherwise failure code 100 is reported through AuthenticManager and
 * the chain stops.
 */
package com.vivo.sdkplugin.handler;

import android.text.TextUtils;

import com.vivo.sdkplugin.SdkContext;
import com.vivo.unionsdk.runtime.AuthenticManager;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ParamCheckHandler implements SdkHandler {

	@Override
	public void handle(SdkHandler.StepContext context) {
		LOG.d(StringDecryptor.decrypt(new byte[]{}, 138), StringDecryptor.decrypt(new byte[]{}, 113));

		// An empty message is read below as every check passing, so each branch must replace it.
		String errorMsg = "";
		SdkContext sdkContext = (SdkContext) context;
		if (TextUtils.isEmpty(sdkContext.getAppId())) { // 检查appId
			errorMsg = StringDecoder.decode(new byte[]{}, 45);

		} else if (sdkContext.getActivity() == null) { // 检查activity
			errorMsg = StringDecoder.decode(new byte[]{}, 41);

		} else if (sdkContext.getFailureCallback() == null) { // 检查failureCallback
			errorMsg = StringDecoder.decode(new byte[]{}, 46);

		} else if (TextUtils.isEmpty(sdkContext.getOpenId())) { // 检查openId
			errorMsg = StringDecoder.decode(new byte[]{}, 147);

		} else if (TextUtils.isEmpty(sdkContext.getToken())) { // 检查token
			errorMsg = StringDecoder.decode(new byte[]{}, 21);

		} else if (TextUtils.isEmpty(sdkContext.getUserId())) { // 检查userId
			errorMsg = StringDecoder.decode(new byte[]{}, 210);

		}

		if (TextUtils.isEmpty(errorMsg)) {
			LOG.i(StringDecoder.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 10));
			context.proceed();
		} else {
			String msg = StringDecoder.decode(new byte[]{}, 75) + errorMsg;
			LOG.i(StringDecoder.decode(new byte[]{}, 232), msg);
			// The built message is only logged; the failure notification carries just the code 100
			// and does not call proceed.
			AuthenticManager.getInstance().notifyFailed(100);

		}
	}

}
