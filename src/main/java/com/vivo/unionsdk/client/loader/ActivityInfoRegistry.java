/*
 * Holds the process-wide SDK state while a client implementation loads. init stores the
 * application context, config map and app type, starts activity tracking, creates a dynamic proxy,
 * may install a default HTTPS hostname verifier, and asks ClientLoader for the client. Until then,
 * calls on the proxy are recorded as InvokeTask objects in the shared SdkTaskQueue. When the
 * loader answers, InitLoaderCallback stores both clients, reports timings and posts a UiInitTask
 * to the UI thread. initWithConfig later hands the loader's client and the config map to that same
 * queue. Static accessors expose private fields to the nested classes.
 */
package com.vivo.unionsdk.client.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.activity.tracking.ActivityTracker;
import com.vivo.unionsdk.config.CacheManager;
import com.vivo.unionsdk.dynamic.stability.StabilityRecorder;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.m.b.reflect.InvokeTask;
import com.vivo.unionsdk.m.b.reflect.SdkTaskQueue;
import com.vivo.unionsdk.manifest.SdkStartupChecker;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.runtime.FeatureSwitch;
import com.vivo.unionsdk.security.CertificateHostnameVerifier;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class ActivityInfoRegistry {
    /**
     * Method names the proxy screens for repeated calls through DoubleCallInterceptor; calls in
     * this set are dropped when intercepted.
     */
    private static final Set<String> dynamicAllowedSet = new HashSet();
    /**
     * Superset of dynamicAllowedSet plus three more names; a proxied call with any of these names
     * triggers a device-ID lookup before it is queued.
     */
    private static final Set<String> dynamicRestrictedSet = new HashSet<>();

    static {
        dynamicAllowedSet.add(ByteStringDecoder.decode(new byte[]{}, 96));
        dynamicAllowedSet.add(StringDecryptor.decrypt2(new byte[]{}, 139));
        dynamicAllowedSet.add(ByteStringDecoder.decode(new byte[]{}, 140));
        // Must run after the allowed set is filled, otherwise the restricted set would not include
        // those names.
        dynamicRestrictedSet.addAll(dynamicAllowedSet);
        dynamicRestrictedSet.add(StringDecryptor.decrypt2(new byte[]{}, 221));
        dynamicRestrictedSet.add(StringDecryptor.decrypt2(new byte[]{}, 247));
        dynamicRestrictedSet.add(StringDecryptor.decrypt2(new byte[]{}, 1));
    }
    /**
     * Set from loader.getClient() and passed to sdkInitRunner.init; kept apart from sdkClient,
     * which is the client handed to onClientReady.
     */
    private ISdkClient initClient;
    private ISdkClient proxyClient;
    private Context appContext;
    private ISdkClient sdkClient;
    private final Map<String, String> configParams = new HashMap<>();
    private final HostnameVerifier hostnameVerifier = new CertificateHostnameVerifier(false);
    /**
     * Defaults to 1 until init copies it from the config; the proxy reuses it when it re-enables
     * FeatureSwitch.
     */
    private int appType =  1;
    private SdkInitCallback initCallback;
    private final SdkTaskQueue sdkInitRunner = new SdkTaskQueue();
    /**
     * Set to null by takeActivityInfos, so a later init skips callback registration and a second
     * take returns an empty array.
     */
    private ActivityTracker activityCollector = new ActivityTracker();

    // Proxy that queues calls until the real client has been loaded.
    private ISdkClient createProxyClient() {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Screening is keyed on the full generic signature, so overloads with the same
                // name are told apart; an intercepted call is logged and never queued.
                if (dynamicAllowedSet.contains(method.getName()) && DoubleCallInterceptor.intercept(method.toGenericString())) {
                    String prefix = ByteStringDecoder.decode(new byte[]{}, 47);
                    String msg = prefix + method.toGenericString();
                    LOG.e(StringDecryptor.decrypt2(new byte[]{}, 208), msg);
                    return null;
                }
                LOG.d(ByteStringDecoder.decode(new byte[]{}, 97), StringDecryptor.decrypt2(new byte[]{}, 179) + method.toGenericString() +ByteStringDecoder.decode(new byte[]{}, 240) + Helpers.isDynamicEnv() );
                String name = method.getName();
                // One specific method name turns the feature switch on for the current appType
                // before the call is queued.
                if (TextUtils.equals(StringDecryptor.decrypt2(new byte[]{}, 152), name)) {
                    FeatureSwitch.getInstance().setEnabled(true,appType);
                }
                // Every restricted name, allowed ones included, refreshes device IDs using
                // appContext, which is null before init runs.
                if(dynamicRestrictedSet.contains(method.getName())){
                    MiitIds.getDeviceAvalidIds(appContext);
                }
                // Every call that passes the screen is queued, even after sdkClient is set; the
                // null check below only decides whether a warning is logged.
                InvokeTask invokeTask = new InvokeTask(method, args);
                sdkInitRunner.enqueue(invokeTask);
                if (sdkClient == null) {
                    String prefix = ByteStringDecoder.decode(new byte[]{}, 118);
                    LOG.w(StringDecryptor.decrypt2(new byte[]{}, 233), prefix + method.toGenericString());
                }

                return null;
            }
        };
        return (ISdkClient) Proxy.newProxyInstance(ActivityInfoRegistry.class.getClassLoader(), new Class[]{ISdkClient.class}, handler);
    }

    /**
     * Skips setup when one cached value matches a fixed value or when this package is not listed.
     * Otherwise it replaces the process-wide default verifier for HttpsURLConnection. Hosts found
     * in the bypass list are rejected, and others go to the CertificateHostnameVerifier field. Any
     * exception thrown during setup is logged and leaves the previous default in place.
     */
    private void installHostnameVerifier(Context context) {
        try {
            if (TextUtils.equals(CacheManager.getInstance().getConfig(StringDecryptor.decrypt2(new byte[]{}, 147),ByteStringDecoder.decode(new byte[]{}, 242)) , ByteStringDecoder.decode(new byte[]{}, 229)) ){
                return;
            }

            String config = CacheManager.getInstance().getConfig(ByteStringDecoder.decode(new byte[]{}, 15), "");
            // Plain substring test: package "com.a" counts as listed when the config holds
            // "com.ab".
            if (!config.contains(context.getPackageName())) {
                return;
            }
            final String byPassList = CacheManager.getInstance().getConfig(ByteStringDecoder.decode(new byte[]{}, 131), "");
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    // Also a substring test: with list "api.x.com,cdn.x.com", hostname "x.com" is
                    // found and rejected.
                    if (!TextUtils.isEmpty(byPassList) && byPassList.contains(hostname)) {
                        LOG.e(StringDecryptor.decrypt2(new byte[]{}, 99), ByteStringDecoder.decode(new byte[]{}, 225));
                        return false;
                    }
                    try{
                        return getHostnameVerifier(ActivityInfoRegistry.this).verify(hostname, session);
                    }catch (Exception e){
                        return false;
                    }

                }
            };
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 37), ByteStringDecoder.decode(new byte[]{}, 156), e);
        }
    }

    /**
     * configInfo must be non-null. CacheManager is initialised before installHostnameVerifier
     * reads from it. The proxy exists before the loader is asked, so calls made during loading can
     * be queued. initCallCost covers only the time until requestClient returns.
     */
    public void init(Context context, final String appKey, final VivoConfigInfo configInfo) {
        SdkStartupChecker.checkSdkInterfaces();
        CacheManager.getInstance().init(context);
        StabilityRecorder.StabilityRecord record = new StabilityRecorder.StabilityRecord();
        long startTime = System.currentTimeMillis();
        appContext = context.getApplicationContext();
        StabilityReporter.getInstance().init(context);
        if (activityCollector != null) {
            activityCollector.registerCallbacks(context);
        }
        configInfo.appendToMap(configParams);
        appType =configInfo.getAppType();
        FeatureSwitch.getInstance().setEnabled(configInfo.isPassPrivacy(),configInfo.getAppType());
        getProxyClient();
        installHostnameVerifier(context);
        ClientLoader clientLoader = new ClientLoader();
        clientLoader.requestClient(context, new InitLoaderCallback(this,clientLoader,record,startTime,context,appKey,configInfo),configInfo.getAppType());
        record.initCallCost = System.currentTimeMillis() - startTime;
    }

    /**
     * Carries init's arguments and start time to the loader's answer, so timings and the later
     * UI-thread init use the same values.
     */
    public final class InitLoaderCallback implements ClientLoader.ClientCallback{
        private final ActivityInfoRegistry registry;
        final ClientLoader loader;
        final StabilityRecorder.StabilityRecord record;
        final long startTime;
        final Context context;
        final String appId;
        final VivoConfigInfo info;

        public InitLoaderCallback(ActivityInfoRegistry registry, ClientLoader clientLoader, StabilityRecorder.StabilityRecord record, long startTime, Context context, String appId, VivoConfigInfo info) {
            this.registry = registry;
            this.loader = clientLoader;
            this.record = record;
            this.startTime = startTime;
            this.context = context;
            this.appId = appId;
            this.info = info;
        }

       @Override
        public void onClientReady(ISdkClient client,int type) {
            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 14), ByteStringDecoder.decode(new byte[]{}, 35) + client.getClass().getClassLoader());
            setSdkClient(registry,client);
            // initClient comes from the loader itself, not from the client argument;
            // initWithConfig later passes it to the queue.
            setInitClient(registry,loader.getClient());
            // Measured from init's startTime, so it includes initCallCost; for example, started at
            // 1000 and ready at 1600 gives 600.
            record.clientLoadCost = System.currentTimeMillis() - startTime;
            long rBeginTime = System.currentTimeMillis();
            StabilityRecorder.report(context, type, record);
            // Finish time is measured from rBeginTime, taken after the stability report, so
            // reporting time is excluded.
            InitFinishListener initFinishListener = new InitFinishListener(this,rBeginTime);
            ThreadUtils.runOnUiThread(new UiInitTask(this,initFinishListener));
        }
        public final class InitFinishListener implements SdkInitCallback{
            public final InitLoaderCallback owner;
            final long startTime;

            public InitFinishListener(InitLoaderCallback callback, long rBeginTime) {
                this.owner = callback;
                this.startTime = rBeginTime;
            }

            @Override
            public void onInitFinished() {
                // Forwards to the callback from setInitCallback, if one is set; initFinishCost is
                // taken afterwards and so includes time spent in that callback.
                if (getInitCallback(owner.registry) != null) {
                    getInitCallback(owner.registry).onInitFinished();
                }
                owner.record.initFinishCost = System.currentTimeMillis() - startTime;
                LOG.d(ByteStringDecoder.decode(new byte[]{}, 208),  StringDecryptor.decrypt2(new byte[]{}, 123)+ owner.record);
            }
        }
    }

    private ActivityInfoRegistry() {
    }

    /**
     * The holder class builds the single instance at its own class initialisation, which the JVM
     * performs once.
     */
    public static ActivityInfoRegistry getInstance() {
        return ActivityInfoRegistry.SingletonHolder.getInstance();
    }

    /**
     * Lazy creation without locking; init calls this so the proxy exists before loading starts.
     */
    public ISdkClient getProxyClient() {
        if (proxyClient == null) {
            proxyClient = createProxyClient();
        }
        return proxyClient;
    }

    public void setInitCallback(SdkInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * Before onClientReady sets sdkClient, this falls back to the loader that defined this class.
     */
    public ClassLoader getClientClassLoader() {
        if (sdkClient == null) {
            return ActivityInfoRegistry.class.getClassLoader();
        }
        return sdkClient.getClass().getClassLoader();
    }

    public void putConfig(String key, String value) {
        configParams.put(key, value);
    }

    public static class SingletonHolder {
        private static final ActivityInfoRegistry instance = new ActivityInfoRegistry();

        public static ActivityInfoRegistry getInstance() {
            return instance;
        }
    }

    /**
     * Merges the config again, so later values overwrite same keys; initClient is still null if
     * this runs before onClientReady.
     */
    public void initWithConfig(Context context, String appId, VivoConfigInfo configInfo) {
        configInfo.appendToMap(configParams);

        sdkInitRunner.init(initClient, context, appId, configParams, new SdkInitCallback() {
            @Override
            public void onInitFinished() {
                LOG.i(ByteStringDecoder.decode(new byte[]{}, 51), StringDecryptor.decrypt2(new byte[]{}, 20));
            }
        }, configInfo.getInitCallback());
    }

    public void reportInfo(Context context, String tName, String errorInfo) {
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put(ByteStringDecoder.decode(new byte[]{}, 223), ByteStringDecoder.decode(new byte[]{}, 195));
        reportParams.put(ByteStringDecoder.decode(new byte[]{}, 210), tName);
        reportParams.put(ByteStringDecoder.decode(new byte[]{}, 43), errorInfo);
        // The fourth entry takes one of two fixed values, chosen by whether tName equals a fixed
        // name.
        reportParams.put(ByteStringDecoder.decode(new byte[]{}, 16),  TextUtils.equals(ByteStringDecoder.decode(new byte[]{}, 211), tName) ? StringDecryptor.decrypt2(new byte[]{}, 218) :  ByteStringDecoder.decode(new byte[]{}, 119) );
        PayReporter.sendWithDefaults(reportParams, context);
    }

    /**
     * One-shot: stops tracking, hands over the collected activities and drops the tracker.
     */
    public SparseArray<ActivityInfo> takeActivityInfos(Context context) {
        if (activityCollector == null) {
            return new SparseArray<>();
        }
        activityCollector.unregisterCallbacks(context);
        final SparseArray<ActivityInfo> result = activityCollector.getActivities();
        activityCollector = null;
        return result;
    }

    public static Map getConfigParams(ActivityInfoRegistry activityInfoRegistry) {
        return activityInfoRegistry.configParams;
    }

    /**
     * These static setters return the value just stored, so a caller can assign and use it in one
     * expression.
     */
    public static ISdkClient setSdkClient(ActivityInfoRegistry activityInfoRegistry, ISdkClient sdkClient) {
        activityInfoRegistry.sdkClient = sdkClient;
        return activityInfoRegistry.sdkClient;
    }

    public static HostnameVerifier getHostnameVerifier(ActivityInfoRegistry activityInfoRegistry) {
        return activityInfoRegistry.hostnameVerifier;
    }

    public static Context getAppContext(ActivityInfoRegistry activityInfoRegistry) {
        return activityInfoRegistry.appContext;
    }

    public static ISdkClient getSdkClient(ActivityInfoRegistry activityInfoRegistry) {
        return activityInfoRegistry.sdkClient;
    }

    public static SdkInitCallback getInitCallback(ActivityInfoRegistry activityInfoRegistry) {
        return activityInfoRegistry.initCallback;
    }

    public static SdkTaskQueue getSdkInitRunner(ActivityInfoRegistry activityInfoRegistry) {
        return activityInfoRegistry.sdkInitRunner;
    }

    public static int getAppType(ActivityInfoRegistry activityInfoRegistry) {
        return activityInfoRegistry.appType;
    }

    public static Set getDynamicAllowedSet() {
        return dynamicAllowedSet;
    }

    public static Set getDynamicRestrictedSet() {
        return dynamicRestrictedSet;
    }

    public static ISdkClient setInitClient(ActivityInfoRegistry activityInfoRegistry, ISdkClient ISdkClient) {
        activityInfoRegistry.initClient = ISdkClient;
        return ISdkClient;
    }
}
