/*
 * Adapts the analytics interface to the Umeng SDK: applicationOnCreate pre-initializes UMConfigure
 * with a manifest meta-data value and the process name, and init runs UmengAnalytics.init once,
 * guarded by the inited flag. Activity resume, pause and destroy reach MobclickAgent only after
 * init, while page, profile and event calls are forwarded without that check. Events are built
 * through UmengAnalytics.buildBaseParams, with one event's level attribute rewritten as an
 * integer. Game calls go to UMGameAgent, with pay types mapped into 1 to 99 by convertPayType.
 */
package com.talmetec.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sztz.agh.xxy.wqe.xxx.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.analytics.AnalyticsAdapter;
import ooo0o.ooOO0O.OoO0o.analytics.UmengAnalytics;
import analytics.model.DeviceUtils;
import analytics.model.Logger;

public class AnalyticsChannel extends AnalyticsAdapter {

	public static final String TAG = null;
	private boolean inited = false;

	public AnalyticsChannel() {
	}

	@Override
	public void event(Context context, String eventName) {
		// Delegates to the map overload with a null attribute map.
		event(context, eventName, (HashMap<String, String>) null);
	}

	
	/**
	 * Returns a two-element array of device id then MAC; an element not yet filled stays null when
	 * the context is null or a lookup throws, since the exception is swallowed.
	 */
	public static String[] getTestDeviceInfo(Context context){
	    String[] deviceInfo = new String[2];
	    if(context != null){
	      try{
	    	  deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
	    	  deviceInfo[1] = DeviceConfig.getMac(context);
	      } catch(Exception e){
	      }
	    }
	    return deviceInfo;
	}
	
	/**
	 * Maps 1..29 to 21..49 and 100..149 to 50..99, so 5 becomes 25 and 104 becomes 54; any other
	 * input, such as 0 or 30, keeps the default 1, and the final check forces 1 for anything
	 * outside 1..99.
	 */
	private static int convertPayType(int payType) {
		int payChannel = 1;
		if (payType >= 1 && payType <= 29) {
			payChannel = payType + 20;
		} else if (payType >= 100 && payType < 150) {
			payChannel = payType + 50 - 100;
		}
		if (payChannel <= 0 || payChannel >= 100) {
			payChannel = 1;
		}
		return payChannel;
	}

	@Override
	public void applicationAttachBaseContext(Application app) {
	}

	@Override
	public void applicationOnCreate(Application application) {
		UMConfigure.preInit(application, DeviceUtils.getMetaDataString(application, StringDecoder.decode(new byte[]{}, 16)), Utils.getProcessName());
	}

	@Override
	public boolean init(Context context) {
		//在需要时一次性初始化。
		if (!inited) {
			UmengAnalytics.init(context);
		}
		// The flag is set after the first call, so later calls skip UmengAnalytics.init; the
		// method returns true in every case.
		inited = true;
		return true;
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		
	}

	@Override
	public void onCreate(Activity context) {}

	@Override
	public void onDestroy(Activity context) {
		// Lifecycle forwarding is skipped until init has run.
		if (!inited) {
			return;
		}
		MobclickAgent.onKillProcess(context);
	}

	@Override
	public void onResume(Activity context) {
		if (!inited) {
			return;
		}
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause(Activity context) {
		if (!inited) {
			return;
		}
		MobclickAgent.onPause(context);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {}

	@Override
	public void onPageStart(String pageName) {
		// Page and profile calls are forwarded whether or not init has run.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void profileSignIn(String userId) {
		MobclickAgent.onProfileSignIn(userId);
	}

	@Override
	public void profileSignIn(String loginType, String userId) {
		MobclickAgent.onProfileSignIn(loginType, userId);
	}

	@Override
	public void profileSignOff() {
		MobclickAgent.onProfileSignOff();
	}

	@Override
	public void event(Context context, String eventName, String attrname) {
		// The map uses the event name itself as the key and attrname as its value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(eventName, attrname);
		event(context, eventName, map);
	}

	@Override
	public void event(Context context, String eventName, HashMap<String, String> attrs) {
		
		// All later checks and the send use the map returned by buildBaseParams, not attrs.
		HashMap params = UmengAnalytics.buildBaseParams(attrs);
		Logger.logDebug(StringDecoder.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 102)+eventName+StringDecryptor.decrypt2(new byte[]{}, 57)+params);
		// For a specific event name carrying a level key, the string value is replaced by its
		// parsed integer; if parsing throws, the stack trace is printed and the event is still
		// sent after the remove has already run.
		if (TextUtils.equals(eventName, StringDecoder.decode(new byte[]{}, 10)) && params.containsKey(StringDecoder.decode(new byte[]{}, 142))) {
			try {
				String levelno = (String) params.get(StringDecoder.decode(new byte[]{}, 71));
				params.remove(StringDecryptor.decrypt2(new byte[]{}, 224));
				params.put(StringDecryptor.decrypt2(new byte[]{}, 29), Integer.parseInt(levelno));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// 如果为空属性，则发送数目事件。
		if (params.size() == 0) {
			MobclickAgent.onEvent(context, eventName);
		} else {
			MobclickAgent.onEventObject(context, eventName, params);
		}
	}

	@Override
	public void eventValue(Context context, String key, HashMap<String, String> attrs, int value) {
		// Forwards attrs directly, without buildBaseParams or the level rewrite.
		MobclickAgent.onEventValue(context, key, attrs, value);
	}

	// 下面方法是游戏中用到的接口。
	@Override
	public void setPlayerLevel(int level) {
		UMGameAgent.setPlayerLevel(level);
	}

	@Override
	public void startLevel(String level) {
		UMGameAgent.startLevel(level);
	}

	@Override
	public void finishLevel(String level, String name) {
		// name is not passed on; only the level reaches UMGameAgent.
		UMGameAgent.finishLevel(level);
	}

	@Override
	public void failLevel(String level, String name) {
		// As in finishLevel, name is dropped and only the level is sent.
		UMGameAgent.failLevel(level);
	}

	@Override
	public void setOpenGLContext(GL10 mgl) {
	}

	@Override
	public void pay(double cash, double source, int payType) {
		// payType goes through convertPayType before reaching UMGameAgent.
		UMGameAgent.pay(cash, source, convertPayType(payType));
	}

	@Override
	public void pay(double cash, String item, int amount, double price, int payType) {
		UMGameAgent.pay(cash, item, amount, price, convertPayType(payType));
	}

	@Override
	public void buy(String item, int amount, double price) {
		UMGameAgent.buy(item, amount, price);
	}

	@Override
	public void use(String item, int amount, double price) {
		UMGameAgent.use(item, amount, price);
	}

	@Override
	public void bonus(double coin, int source) {
		// source is passed unchanged, unlike pay's payType.
		UMGameAgent.bonus(coin, source);
	}

	@Override
	public void bonus(String item, int amount, double price, int source) {
		UMGameAgent.bonus(item, amount, price, source);
	}

	@Override
	public void setFirstLaunchEvent(Context context, List<String> eventList) {
		
		MobclickAgent.setFirstLaunchEvent(context, eventList);
	}
}
