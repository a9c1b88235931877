/*
 * Fetches identifier strings through DataCollector on a dedicated handler thread, caches them in
 * static fields, and counts lookups and replies for periodic upload. A fetch method calls
 * requestAndWait, which posts a message through sendRequest and blocks on the shared lock for up
 * to two seconds; the worker's handleMessage queries DataCollector, stores the result and notifies
 * the lock. After a first fetch, ConfigObserver instances re-run sendRequest when the watched
 * content changes, refreshing the cache. Counters are tallied by countEvent, and every ten minutes
 * they are packed into one ContentValues row, handed to DataCollector and reset. getInstance must
 * run before any fetch, because it captures the context and builds the worker.
 */
package com.vivo.mobilead.event.stats;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class StatsReporter {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile StatsReporter instance;
    /**
     * Only a true result sticks. While it is false, every isEnabled call evaluates the properties
     * again.
     */
    private static boolean enabled;
    private static Context appContext;

    /**
     * Public entry to countEvent. The worker uses it for the reply-side codes 8, 9 and 10.
     */
    public static void recordEvent(int mode, String key) {
        countEvent(mode, key);
    }

    /**
     * Counters come in pairs for each event code: WithData counts calls with a non-null payload,
     * NoData counts calls with a null payload. The fetch methods count codes 0 and 1, and the
     * worker counts 8, 9 and 10 after each query.
     */
    private static int zeroWithData;
    private static int zeroNoData;
    private static int oneWithData;
    private static int oneNoData;
    private static int twoWithData;
    private static int twoNoData;
    private static int eightWithData;
    private static int eightNoData;
    private static int nineWithData;
    private static int nineNoData;
    private static int tenWithData;
    private static int tenNoData;

    /**
     * Each setter returns the value it assigned so calls can be nested, as in the reset chain in
     * startPeriodicReport.
     */
    public static int setZeroWithData(int value) {
        return zeroWithData = value;
    }

    public static String setTertiaryId(String value) {
        return tertiaryId = value;
    }

    public static int setZeroNoData(int value) {
        return zeroNoData = value;
    }

    public static String setSecondaryId(String value) {
        return secondaryId = value;
    }

    public static int setOneWithData(int value) {
        return oneWithData = value;
    }

    public static int setOneNoData(int value) {
        return oneNoData = value;
    }

    public static int setTwoWithData(int value) {
        return twoWithData = value;
    }

    public static int setTwoNoData(int value) {
        return twoNoData = value;
    }

    public static int setEightWithData(int value) {
        return eightWithData = value;
    }

    public static int setEightNoData(int value) {
        return eightNoData = value;
    }

    public static int setNineWithData(int value) {
        return nineWithData = value;
    }

    public static int setNineNoData(int value) {
        return nineNoData = value;
    }

    public static int setTenWithData(int value) {
        return tenWithData = value;
    }

    public static int setTenNoData(int value) {
        return tenNoData = value;
    }

    public static String setPrimaryId(String value) {
        return primaryId = value;
    }

    /**
     * Returns the versionCode of a package named by a decoded string, or 0 when the lookup throws
     * NameNotFoundException, after printing the stack trace.
     */
    private static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;

        try {
            PackageInfo pi = pm.getPackageInfo(StringDecryptor.decrypt2(new byte[0], 148), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Joins four counts with three decoded separators. For example, counts 3, 0, 5 and 1 give "3",
     * separator, "0", separator, "5", separator, "1".
     */
    private String formatCounts(int first, int second, int third, int fourth) {
        StringBuffer sb = new StringBuffer();
        sb.append(first).append(StringDecryptor.decrypt2(new byte[0], 148)).append(second)
          .append(StringDecoder.decode(new byte[0], 142)).append(third)
          .append(StringDecryptor.decrypt2(new byte[0], 161)).append(fourth);
        return sb.toString();
    }

    /**
     * A non-null payload picks the WithData counter. For example, countEvent(1, "x") raises
     * oneWithData, and countEvent(1, null) raises oneNoData. Codes other than 0, 1, 2, 8, 9 and 10
     * change nothing.
     */
    private static void countEvent(int event, String payload) {
        boolean withData = (payload != null);
        switch (event) {
            case 0:
                if (withData) zeroWithData++; else zeroNoData++;
                break;
            case 1:
                if (withData) oneWithData++; else oneNoData++;
                break;
            case 2:
                if (withData) twoWithData++; else twoNoData++;
                break;
            case 8:
                if (withData) eightWithData++; else eightNoData++;
                break;
            case 9:
                if (withData) nineWithData++; else nineNoData++;
                break;
            case 10:
                if (withData) tenWithData++; else tenNoData++;
                break;
            default:
                break;
        }
    }

    /**
     * The first call with a non-null context stores its application context, or the context itself
     * when getApplicationContext returns null. Later contexts are ignored. Null is returned only
     * while nothing is stored and the argument is null.
     */
    public static StatsReporter getInstance(Context context) {
        if (appContext == null) {
            if (context == null) return null;
            Context c = context.getApplicationContext();
            if (c != null) context = c;
            appContext = context;
        }
        if (instance == null) {
            // Construction and startPeriodicReport run under the class lock, so only one worker
            // thread and one scheduler are created.
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                    instance.startPeriodicReport();
                }
            }
        }
        return instance;
    }

    public static int getZeroWithData() {
        return zeroWithData;
    }

    public static int getZeroNoData() {
        return zeroNoData;
    }

    public static int getTenNoData() {
        return tenNoData;
    }

    public static String getPrimaryId() {
        return primaryId;
    }

    /**
     * keepZeroKey and passZeroKey return their argument unchanged. The worker calls them for modes
     * 3 and 5 and drops the result, so those replies are not cached.
     */
    public static String keepZeroKey(String New) {
        return New;
    }

    public static String getSecondaryId() {
        return secondaryId;
    }

    /**
     * Returns null while reporting is disabled; otherwise behaves like getInstance.
     */
    public static StatsReporter getInstanceIfEnabled(Context context) {
        if (!isEnabled()) return null;
        return getInstance(context);
    }

    public static boolean isEnabled() {
        if (!enabled) evaluateEnabled();
        return enabled;
    }

    /**
     * Created by initWorker. sendRequest dereferences workHandler, so getInstance must have run
     * first.
     */
    private static HandlerThread workThread;
    private static Handler workHandler;
    /**
     * Cached replies written by the worker. Each stays null until a reply stores a value.
     */
    private static String tertiaryId;
    private static String secondaryId;
    private static String primaryId;
    private static String quaternaryId;

    public static int getTwoWithData() {
        return twoWithData;
    }

    public static int getTwoNoData() {
        return twoNoData;
    }

    public static String passZeroKey(String New) {
        return New;
    }

    public static int getTenWithData() {
        return tenWithData;
    }

    public static String getTertiaryId() {
        return tertiaryId;
    }

    public static int getOneWithData() {
        return oneWithData;
    }

    public static int getOneNoData() {
        return oneNoData;
    }

    private static void evaluateEnabled() {
        // Enabled when the first property equals the first expected string. Otherwise, the second
        // property must equal the second expected string. If a read fails, callReflective returns
        // the fallback passed here, and that fallback is what gets compared.
        String value = callReflective(StringDecoder.decode(new byte[0], 100), StringDecryptor.decrypt2(new byte[0], 58));
        boolean result = true;
        if (!StringDecoder.decode(new byte[0], 65).equals(value)) {
            String fallbackValue = callReflective(StringDecoder.decode(new byte[0], 12), StringDecoder.decode(new byte[0], 202));
            if (!StringDecoder.decode(new byte[0], 230).equals(fallbackValue)) {
                result = false;
            }
        }
        enabled = result;
    }

    /**
     * Posts message 0x0b carrying the mode and returns without waiting. The key is added only for
     * modes 1, 2 and 6, so other modes reach the worker with a null key.
     */
    public void sendRequest(int mode, String key) {
        Message message = workHandler.obtainMessage();
        message.what = 0x0b;
        Bundle b = new Bundle();
        b.putInt(StringDecryptor.decrypt2(new byte[0], 60), mode);
        if ((mode == 1) || (mode == 2) || (mode == 6)) {
            b.putString(StringDecryptor.decrypt2(new byte[0], 128), key);
        }
        message.setData(b);
        workHandler.sendMessage(message);
    }

    /**
     * Three observers, one each for modes 0, 1 and 2, each created once by registerObserver. lock
     * is the monitor shared by requestAndWait and the worker's notify.
     */
    private static ConfigObserver globalObserver;
    private static Object lock = new Object();
    /**
     * Volatile because it is assigned on the caller's thread and read by the worker and the
     * scheduler thread.
     */
    private static volatile DataCollector dataCollector;
    private static ConfigObserver appObserver;
    private static ConfigObserver packageObserver;

    public static int getNineWithData() {
        return nineWithData;
    }

    public static DataCollector getDataCollector() {
        return dataCollector;
    }

    public static int getNineNoData() {
        return nineNoData;
    }

    public static int getEightNoData() {
        return eightNoData;
    }

    public static Object getLock() {
        return lock;
    }

    public static int getEightWithData() {
        return eightWithData;
    }

    /**
     * Loads a class by name and calls its static two-String method with key and a decoded default,
     * casting the result to String. Any exception, such as a missing class or method or a failed
     * cast, is logged and fallback is returned. Other throwables return fallback silently. The
     * fallback itself is never passed to the invoked method.
     */
    private static String callReflective(String key, String fallback) {
        try {
            Class<?> clazz = Class.forName(StringDecryptor.decrypt2(new byte[0], 202));
            java.lang.reflect.Method method = clazz.getMethod(StringDecryptor.decrypt2(new byte[0], 93),
                    new Class<?>[]{String.class, String.class});
            Object invoke = method.invoke(clazz, key, StringDecryptor.decrypt2(new byte[0], 2));
            return (String) invoke;
        } catch (Exception e) {
            try {
                Logger.logError(StringDecryptor.decrypt2(new byte[0], 60),
                        StringDecryptor.decrypt2(new byte[0], 5) + e.getMessage());
            } catch (Throwable ignored) {
                // logging failures are ignored
            }
        } catch (Throwable t) {
            // errors fall back silently
        }
        return fallback;
    }

    private void startPeriodicReport() {
        // A single-thread scheduler runs the task 600 seconds after start, then 600 seconds after
        // each run finishes.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int total = getZeroWithData() + getZeroNoData() + getEightWithData() + getNineNoData()
                        + (getOneWithData() + getOneNoData() + getNineWithData() + getNineNoData())
                        + (getTwoWithData() + getTwoNoData() + getTenWithData() + getTenNoData());
                // A zero sum skips both the upload and the reset.
                if (total > 0) {
                    ContentValues stats = new ContentValues();
                    // Each string pairs a fetch-side code with its reply-side code: 0 with 8, 1
                    // with 9, 2 with 10.
                    String value1 = formatCounts(getZeroWithData(), getZeroNoData(), getEightWithData(), getEightNoData());
                    String value2 = formatCounts(getOneWithData(), getOneNoData(), getNineWithData(), getNineNoData());
                    String value3 = formatCounts(getTwoWithData(), getTwoNoData(), getTenWithData(), getTenNoData());
                    stats.put(StringDecryptor.decrypt2(new byte[0], 87), value1);
                    stats.put(StringDecryptor.decrypt2(new byte[0], 144), value2);
                    stats.put(StringDecoder.decode(new byte[0], 107), value3);
                    ContentValues[] arr = new ContentValues[1];
                    arr[0] = stats;
                    // Hands the single-row array to DataCollector with mode 7 and a decoded name.
                    getDataCollector().bulkInsertValues(7, StringDecoder.decode(new byte[0], 225), arr);
                    // Nested setters run innermost first: setOneWithData(0) returns 0, and that 0
                    // is passed outward, so these two lines zero all twelve counters.
                    setZeroNoData(setZeroWithData(setTwoNoData(setTwoWithData(setOneNoData(setOneWithData(0))))));
                    setNineNoData(setNineWithData(setEightNoData(setEightWithData(setTenNoData(setTenWithData(0))))));
                }
            }
        };
        scheduler.scheduleWithFixedDelay(task, 600, 600, TimeUnit.SECONDS);
    }

    /**
     * A cached value is returned without a query and counted with data. Otherwise the call blocks
     * up to two seconds for the worker, registers the mode 1 observer once, and returns whatever
     * is cached by then. That is null if the reply was late or empty.
     */
    public String fetchSecondaryId() {
        if (secondaryId != null) {
            countEvent(1, secondaryId);
            return secondaryId;
        }
        requestAndWait(1, StringDecoder.decode(new byte[0], 163));
        if (appObserver == null) {
            registerObserver(appContext, 1, StringDecryptor.decrypt2(new byte[0], 30));
        }
        countEvent(1, secondaryId);
        return secondaryId;
    }

    /**
     * Same flow as fetchSecondaryId for mode 0, with a null key and the observer on the mode 0
     * URI.
     */
    public String fetchPrimaryId() {
        if (primaryId != null) {
            countEvent(0, primaryId);
            return primaryId;
        }
        requestAndWait(0, null);
        if (globalObserver == null) {
            registerObserver(appContext, 0, null);
        }
        countEvent(0, primaryId);
        return primaryId;
    }

    public static String setQuaternaryId(String value) {
        return quaternaryId = value;
    }

    /**
     * No cache check and no counting: each call queries again and waits. On a timeout it can
     * return a value left by an earlier reply.
     */
    public String fetchQuaternaryId() {
        requestAndWait(4, null);
        return quaternaryId;
    }

    /**
     * Reached only through getInstance, after appContext is stored. The worker starts before
     * dataCollector is assigned, but the handler reads the collector only when a message arrives.
     */
    private StatsReporter() {
        initWorker();
        dataCollector = new DataCollector(appContext);
        getVersionCode(appContext);
    }

    private static void initWorker() {
        workThread = new HandlerThread(StringDecoder.decode(new byte[0], 103));
        workThread.start();
        // Runs on workThread's looper, so queries are handled one at a time in posting order.
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int event = msg.what;
                // Other message codes are logged and dropped before the notify at the end, so a
                // waiting caller would run to its timeout.
                if (event != 0x0b) {
                    Logger.logError(StringDecoder.decode(new byte[0], 251),
                            StringDecoder.decode(new byte[0], 175));
                    return;
                }
                Bundle data = msg.getData();
                int evType = data.getInt(StringDecryptor.decrypt2(new byte[0], 38));
                String keyArg = data.getString(StringDecryptor.decrypt2(new byte[0], 129));
                try {
                    DataCollector dc = getDataCollector();
                    // Modes 0 and 4 store the reply even when it is null, clearing an earlier
                    // value. Modes 1 and 2 keep the old value and log on null.
                    String value = dc.queryValue(evType, keyArg);
                    switch (evType) {
                        case 0:
                            setPrimaryId(value);
                            // The reply-side count uses the cache after the update. For example, a
                            // null reply for mode 1 with an earlier cached value still counts as
                            // nineWithData.
                            recordEvent(8, getPrimaryId());
                            break;
                        case 1:
                            if (value != null) setSecondaryId(value);
                            else Logger.logError(StringDecryptor.decrypt2(new byte[0], 39),
                                    StringDecoder.decode(new byte[0], 229));
                            recordEvent(9, getSecondaryId());
                            break;
                        case 2:
                            if (value != null) setTertiaryId(value);
                            else Logger.logError(StringDecoder.decode(new byte[0], 209),
                                    StringDecryptor.decrypt2(new byte[0], 140));
                            recordEvent(10, getTertiaryId());
                            break;
                        case 3:
                            if (value != null) keepZeroKey(value);
                            else Logger.logError(StringDecoder.decode(new byte[0], 71),
                                    StringDecryptor.decrypt2(new byte[0], 193));
                            break;
                        case 4:
                            setQuaternaryId(value);
                            break;
                        case 5:
                            if (value != null) passZeroKey(value);
                            else Logger.logError(StringDecryptor.decrypt2(new byte[0], 100),
                                    StringDecoder.decode(new byte[0], 25));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Logger.logError(StringDecoder.decode(new byte[0], 42),
                            StringDecryptor.decrypt2(new byte[0], 226) + e.toString());
                }
                // Wakes one thread waiting in requestAndWait. For observer-triggered requests,
                // where no thread waits, the call has no effect.
                synchronized (getLock()) {
                    getLock().notify();
                }
            }
        };
    }

    /**
     * Class-synchronized so each observer is created and registered once. Mode 0 watches its URI
     * and all descendants. Modes 1 and 2 watch only the exact URI. Other modes do nothing. The
     * instance passed in is non-null because only instance methods reach here.
     */
    private static synchronized void registerObserver(Context context, int mode, String key) {
        if (mode == 0) {
            if (globalObserver == null) {
                globalObserver = new ConfigObserver(instance, mode, null);
                Uri uri = Uri.parse(StringDecryptor.decrypt2(new byte[0], 201));
                ContentObserver obs = globalObserver;
                context.getContentResolver().registerContentObserver(uri, true, obs);
            }
        } else if (mode == 1) {
            if (appObserver == null) {
                appObserver = new ConfigObserver(instance, mode, key);
                // The mode 1 URI is a decoded prefix followed by key. The mode 2 URI appends this
                // app's own package name.
                Uri uri = Uri.parse(StringDecryptor.decrypt2(new byte[0], 104) + key);
                context.getContentResolver().registerContentObserver(uri, false, appObserver);
            }
        } else if (mode == 2) {
            if (packageObserver == null) {
                packageObserver = new ConfigObserver(instance, mode, key);
                Uri uri = Uri.parse(StringDecoder.decode(new byte[0], 162) + context.getPackageName());
                ContentObserver obs = packageObserver;
                context.getContentResolver().registerContentObserver(uri, false, obs);
            }
        }
    }

    private void requestAndWait(int mode, String key) {
        // sendRequest runs while lock is held, and the worker must take lock to notify. So the
        // notify cannot fire before wait releases the lock, and the wake-up is not missed.
        synchronized (lock) {
            sendRequest(mode, key);
            long start = SystemClock.uptimeMillis();
            try {
                // Returns on notify, on timeout or on a spurious wake-up. There is no retry loop,
                // and the caller reads the cache whichever way it ended.
                lock.wait(2000);
            } catch (InterruptedException e) {
                Logger.logError(StringDecryptor.decrypt2(new byte[0], 155),
                        StringDecoder.decode(new byte[0], 21));
            }
            long elapsed = SystemClock.uptimeMillis() - start;
            // Elapsed time marks a timeout. For example, a reply after 150 ms gives 150 and no
            // log, while a silent worker gives about 2000 and logs.
            if (elapsed >= 2000) {
                Logger.logInfo(StringDecryptor.decrypt2(new byte[0], 120),
                        StringDecryptor.decrypt2(new byte[0], 6));
            }
        }
    }
}
