/*
 * Process-wide static state for the monitoring SDK: contexts, settings, config store, session ids,
 * and a crash handler and event tracker built on first use. init must run first, because
 * getCrashHandler and getMonitor build their objects from appContext on first use, and getChannel
 * reads the crash handler's params. Session ids and event ids combine the session id with random
 * hex.
 */
package sdk.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import app.monitor.core.runtime.ConfigProvider;
import app.monitor.core.runtime.CrashHandler;
import app.monitor.core.runtime.CrashHandlerFactory;
import app.monitor.core.runtime.EventTracker;

public final class SdkState {

	public static boolean isDebug() {
		return debug;
	}

	public static int pid = 0;
	public static boolean debug;
	public static volatile String appId;
	public static String defaultChannel = "default";
	public static ConfigProvider settings = new ConfigProvider();
	public static ConfigHolder store = new ConfigHolder();
	public static Application application;
	public static Context appContext;
	@SuppressLint("StaticFieldLeak")
	public static CrashHandler crashHandler;
	public static EventTracker monitor = null;
	public static boolean enabled = true;
	public static boolean collectEnabled = true;
	public static boolean testMode = false;
	public static boolean anrEnabled = true;
	public static long startTime;
	public static volatile ConcurrentHashMap<Integer, String> sessionCache;
	public static volatile String sessionIdValue = null; 	//会话唯一id
	public static Object lock = new Object();
	public static volatile int launchCount = 0; 	//应用启动次数
	//获取pid
	public static int getPid() {
		return pid;
	}

	public static String getChannel() {
		// Falls back to "unknown" when the crash handler has no channel param; calling this before
		// init builds the handler from a null appContext.
		Object o = getCrashHandler().getParams().get("channel");
		if (o == null) {
			return "unknown";
		}
		return String.valueOf(o);
	}

	/**
	 * 是否接受采样日志的收集
	 */
	public static boolean isCollectEnabled() {
		return collectEnabled;
	}

	public static String getAppId() {
		return appId;
	}

	public static ConcurrentHashMap<Integer, String> getSessionCache() {
		return sessionCache;
	}

	public static boolean isAnrEnabled() {
		return anrEnabled;
	}

	/**
	 * 唯一id，由会话id_随机数组成
	 */
	public static String newSessionId() {
		// Appends random hex to the session id: session "1a2b" with random 255 gives "1a2b_ff",
		// while a negative random prints as 16 hex digits.
		return getSessionId() + "_" + Long.toHexString(new Random().nextLong()) + "";
	}


	public static CrashHandler getCrashHandler() {
		if (crashHandler == null) {
			crashHandler = CrashHandlerFactory.create(appContext);
		}
		return crashHandler;
	}

	public static ConfigProvider getSettings() {
		return settings;
	}

	/**
	 * 本地环境测试
	 *
	 * @return 是否为本地测试环境
	 */
	public static boolean isLocalTest() {
		// Both conditions must hold: the settings mark a test environment and the channel contains
		// local_test.
		return getSettings().isTestEnvironment() && getChannel().contains("local_test");
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static long getStartTime() {
		return startTime;
	}

	public static Application getApplication() {
		return application;
	}

	public static ConfigHolder getStore() {
		return store;
	}

	public static EventTracker getMonitor() {
		if (monitor == null) {
			synchronized (SdkState.class) {
				monitor = new EventTracker(appContext);
			}
		}
		return monitor;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static int getLaunchCount() {
		return launchCount;
	}

	public static void init(Application application, Context appContext) {
		// Only the first call takes effect, and it replaces any session id that getSessionId
		// created earlier.
		if (SdkState.application == null) {
			startTime = System.currentTimeMillis();
			SdkState.appContext = appContext;
			SdkState.application = application;

			sessionIdValue = Long.toHexString(new Random().nextLong()) + "";
		}
	}

	public static String getDefaultChannel() {
		return defaultChannel;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * 构造eventid
	 */
	public static String buildEventId(long crashTime, ReportData reportData, boolean isAnr,boolean isJavaCrash) {
		// Example: crashTime 1000, key K, session ab, isAnr false, startTime 900, isJavaCrash true
		// and random 16 give 1000_K_ab_normal_900_ignore_10.
		return crashTime + "_" + reportData.getKey(
		) + '_' + getSessionId() + '_' + (isAnr?"":"normal_")+ getStartTime() +'_' +  (isJavaCrash?"ignore_":"normal_")+ Long.toHexString(
				new Random().nextLong()) + "";
	}

	public static String getSessionId() {
		// Double-checked locking on lock, with a volatile field, creates one id when init has not
		// yet set it.
		if (sessionIdValue == null) {
			synchronized (lock) {
				if (sessionIdValue == null) {
					sessionIdValue = Long.toHexString(new Random().nextLong()) + "";
				}
			}
		}
		return sessionIdValue;
	}
}
