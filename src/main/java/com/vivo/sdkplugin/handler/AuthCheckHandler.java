/*
 * Acts as one step in a chain of SdkHandlers: it asks the AuthenticManager singleton whether a
 * named ability is available. If it is, control passes on through the context's proceed call; if
 * not, the user is sent to a client verification page and the chain stops there.
 */
package com.vivo.sdkplugin.handler;

import android.app.Activity;

import com.vivo.sdkplugin.SdkContext;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.runtime.AuthenticManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AuthCheckHandler implements SdkHandler {

	/**
	 * The context must be an SdkContext, or the cast throws. One map is both appended to the URL
	 * and passed to JumpUtils, carrying code 1002 and one fixed entry.
	 */
	private void jumpToVerify(SdkHandler.StepContext context) {
		SdkContext sdkContext = (SdkContext) context;
		Activity activity = sdkContext.getActivity();
		HashMap<String, String> params2 = new HashMap<String, String>();
		String code = String.valueOf(1002);
		params2.put(StringDecryptor.decrypt(new byte[]{}, 248), code);
		params2.put(StringDecryptor.decrypt(new byte[]{}, 93), StringDecoder.decode(new byte[]{}, 169));
		JumpUtils.jumpToClientActivity(activity, UrlHelpers.appendParams(StringDecryptor.decrypt(new byte[]{}, 111), params2), activity.getPackageName(), params2);
	}

	@Override
	public void handle(SdkHandler.StepContext context) {
		LOG.d(StringDecoder.decode(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 191));
		boolean ability = AuthenticManager.getInstance().checkAbility(StringDecoder.decode(new byte[]{}, 127));
		if (ability) {
			LOG.d(StringDecryptor.decrypt(new byte[]{}, 94), StringDecryptor.decrypt(new byte[]{}, 115));
			// Only this branch calls proceed, so later steps run only when the ability check
			// succeeds.
			context.proceed();
		} else {
			LOG.d(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 145));
			jumpToVerify(context);
		}
	}

}
