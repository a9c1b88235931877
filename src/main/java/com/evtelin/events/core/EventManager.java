/*
 * Sends analytics calls out to a list of AnalyticsAdapter instances whose class names are read
 * from XML resources, and most public methods simply loop over that list.
 * applicationAttachBaseContext fills the list, so it has to run before init and the other
 * forwarders, or they loop over an empty list. Events that carry a parameter map take a separate
 * route: event with a map only queues a copy, and a background thread started by init drains the
 * queue. That thread adds session-duration fields, forwards each event to the adapters and then to
 * logKeyBehavior. Several methods also mirror events to BehaviorTracker, whose availability is
 * checked once and cached in analyticsState.
 */
package com.evtelin.events.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sztz.agh.xxy.wqe.xxx.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.analytics.AnalyticsAdapter;
import analytics.model.AssetLoader;
import analytics.model.Logger;
import analytics.model.MmkvStore;
import analytics.model.SessionTimer;
import app.core.registry.RegistryBase;
import app.lifecycle.bootstrap.SdkManager;
import app.stats.StatsClient;
import app.analytics.tracker.BehaviorTracker;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 分析系统管理类，管理 AnalyticsAdapter 的加载、回调调用和异步日志处理。
 */
public class EventManager extends RegistryBase {

    public static final String TAG = null;

    /**
     * Looks the shared object up in RegistryBase under EventManager.class; the cast throws
     * ClassCastException if the registry holds an object of another type under that key.
     */
    public static EventManager getInstance() {
        return (EventManager) RegistryBase.getInstance(EventManager.class);
    }

    /**
     * Queue of (event name, parameter copy) pairs, filled by event(Context, String, HashMap) and
     * drained by dispatchThread; every access in this class is synchronized on the list itself.
     */
    private final ArrayList<Map.Entry<String, HashMap<String, String>>> pendingEvents = new ArrayList<>();
    /**
     * Filled by loadListener and read by every forwarding method, by callers' threads and by the
     * dispatch thread alike.
     */
    private final List<AnalyticsAdapter> listeners = new ArrayList<>();
    /**
     * Three-state cache for the BehaviorTracker check in logKeyBehavior: STATE_NONE until the
     * first call, then STATE_SUCCESS or STATE_FAILED for the rest of the run.
     */
    private int analyticsState = EventManager.STATE_NONE;
    /**
     * Makes init run its body once, which also keeps dispatchThread from being started twice;
     * Thread.start throws IllegalThreadStateException on a second call.
     */
    private boolean initialized = false;

    private static final int STATE_NONE = -1;
    private static final int STATE_FAILED = 0;
    private static final int STATE_SUCCESS = 1;

    /**
     * 从 XML 配置中读取并加载 {@link AnalyticsAdapter} 实现类。
     */
    private void loadListenerClasses(Context context) {
        // Holds distinct class names in the order first seen, so an adapter named by two config
        // documents is loaded only once.
        List<String> payList = new ArrayList<>();

        try {
            // Each returned string is handled as the full text of an XML document, not as a path,
            // because it is parsed from its own bytes below.
            final List<String> configFiles = AssetLoader.listResources(context, StatsClient.shared().sendScreen(StringDecryptor.decode(new byte[]{}, 94)));

            if (configFiles == null || configFiles.size() == 0) {
                return;
            }
            for (final String file : configFiles) {
                // The try surrounds the whole loop, so a parse error in one document ends the loop
                // and skips the documents after it.
                Element rootNode = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(file.getBytes())).getDocumentElement();

                if (rootNode != null) {
                    // Only the first element with the decoded tag name is read; item(0) returns
                    // null when there is none, which the next check handles.
                    Element nameElement = (Element) rootNode.getElementsByTagName(StringDecoder.decode(new byte[]{}, 13)).item(0);

                    if (nameElement == null || payList.contains(nameElement.getTextContent())) {
                        continue;
                    }

                    payList.add(nameElement.getTextContent());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // Runs after the try, so names gathered before an exception are still loaded.
        for (String s : payList) {
            loadListener(s, context);
        }
    }

    /**
     * 异步事件派发线程，持续从待处理队列中取出事件进行上报；
     */
    private Thread dispatchThread = new Thread() {
        @Override
        public void run() {
            super.run();

            // Batch list reused on every pass: the queue is copied and cleared while its lock is
            // held, then dispatched after the lock is released, so callers of event() are not
            // blocked while the adapters run.
            ArrayList<Map.Entry<String, HashMap<String, String>>> evnets = new ArrayList<>();
            // Runs for the life of the process; any Throwable from a pass is logged in the catch
            // and the loop goes on.
            while (true) {
                try {
                    synchronized (pendingEvents) {
                        evnets.addAll(pendingEvents);
                        pendingEvents.clear();
                    }
                    if (evnets.size() > 0) {
                        // The Application comes from SdkManager at dispatch time, so it must be
                        // available before the first queued event is drained.
                        dispatchPendingEvents(SdkManager.instance().getApplication(), evnets);
                        evnets.clear();
                    }
                    // wait needs dispatchThread's monitor, the same monitor event() takes before
                    // it calls notify.
                    synchronized (dispatchThread) {
                        // 仅在队列为空时等待，避免错过等待前发出的通知
                        boolean idle;
                        synchronized (pendingEvents) {
                            idle = pendingEvents.isEmpty();
                        }
                        if (idle) {
                            wait();
                        }
                    }
                    // After each wake-up the thread pauses 200 ms, so events queued in that time
                    // are taken together in the next batch.
                    Thread.sleep(200);
                } catch (Throwable t) {
                    t.printStackTrace();
                    StringBuilder message = new StringBuilder();
                    message.append(StringDecoder.decode(new byte[]{}, 24));
                    message.append(t);

                    Logger.error(StringDecoder.decode(new byte[]{}, 233), message.toString());
                }

            }
        }
    };

    /**
     * 通过所有 AnalyticsAdapter 监听者处理待分发事件。
     */
    private void dispatchPendingEvents(Application application, ArrayList<Map.Entry<String, HashMap<String, String>>> evnets) {
        // One try covers the whole batch, so an exception from any adapter or from logKeyBehavior
        // drops the rest of that batch, and the caller still clears it.
        try {
            if (evnets.isEmpty()) {
                return;
            }
            for (Map.Entry<String, HashMap<String, String>> pair : evnets) {
                String eventName = pair.getKey();
                HashMap<String, String> eventValues = pair.getValue();

                //处理额外的参数;
                this.sdkExtendParameters(eventName, eventValues);

                // Adapters get a fresh copy of the enriched map, and logKeyBehavior is given that
                // same copy, so entries an adapter adds to it also reach BehaviorTracker.
                HashMap<String, String> tmpMap = new HashMap<>(eventValues);
                Logger.log(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 11) + eventName);
                for (AnalyticsAdapter el : this.listeners) {
                    el.event(application.getApplicationContext(), eventName, tmpMap);
                }
                this.logKeyBehavior(eventName, tmpMap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            StringBuilder message = new StringBuilder();
            message.append(StringDecoder.decode(new byte[]{}, 121));
            message.append(t);
            Logger.error(StringDecryptor.decode(new byte[]{}, 25), message.toString());
        }
    }

    /**
     * 通过类名实例化并注册 AnalyticsAdapter 实现。
     */
    private void loadListener(String name, Context context) {
        if (name == null) {
            return;
        }
        ClassLoader loader = this.getClass().getClassLoader();

        try {
            Class eventParentClass = AnalyticsAdapter.class;
            // Uses this class's own loader. A class that cannot be found or created, for example
            // one without an accessible no-argument constructor, is caught below and silently
            // skipped.
            Class eventClass = loader.loadClass(name);

            // Classes that do not implement AnalyticsAdapter are passed over, so the cast on the
            // next line cannot fail.
            if (eventParentClass.isAssignableFrom(eventClass)) {
                AnalyticsAdapter listener = (AnalyticsAdapter) eventClass.newInstance();

                listeners.add(listener);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 记录关键行为事件到内部分析系统。
     */
    public void logKeyBehavior(String event, HashMap<String, String> params) {
        // The first call checks BehaviorTracker.getInstance(). The state is set to FAILED before
        // the call, so if it throws, the state stays FAILED and later calls skip the tracker
        // without trying again.
        if (analyticsState == STATE_NONE) {
            analyticsState = STATE_FAILED;
            try {
                BehaviorTracker.getInstance();
                analyticsState = STATE_SUCCESS;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (analyticsState == STATE_SUCCESS) {
            BehaviorTracker.getInstance().keyBehaviorEvent(event, params);
        }
    }

    //region [ AnalyticsAdapter ]

    /**
     * 回调所有 AnalyticsAdapter 的 onActivityResult。
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Adapters are called in the order they were loaded; an exception from one stops the rest
        // and reaches the caller, as in the other plain forwarders below.
        for (AnalyticsAdapter al : listeners) {
            al.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 回调所有 AnalyticsAdapter 的 onCreate。
     */
    public void activityOnCreate(Activity activity) {
        for (AnalyticsAdapter al : listeners) {
            al.onCreate(activity);
        }
    }

    /**
     * 回调所有 AnalyticsAdapter 的 onDestroy。
     */
    public void activityOnDestroy(Activity activity) {
        for (AnalyticsAdapter al : listeners) {
            al.onDestroy(activity);
        }
    }

    /**
     * 回调所有 AnalyticsAdapter 的 onPause。
     */
    public void activityOnPause(Activity activity) {
        for (AnalyticsAdapter al : listeners) {
            al.onPause(activity);
        }
    }

    /**
     * 回调所有 AnalyticsAdapter 的 onResume。
     */
    public void activityOnResume(Activity activity) {
        for (AnalyticsAdapter al : listeners) {
            al.onResume(activity);
        }
    }

    /**
     * 加载 AnalyticsAdapter 配置并回调 applicationAttachBaseContext。
     */
    public void applicationAttachBaseContext(Application application, Context base) {
        // Fills listeners from the XML configs before forwarding, and the other forwarders and
        // init depend on that list.
        loadListenerClasses(application);
        for (AnalyticsAdapter al : listeners) {
            al.applicationAttachBaseContext(application);
        }
    }

    /**
     * 回调所有 AnalyticsAdapter 的 applicationOnCreate。
     */
    public void applicationOnCreate(Application application) {
        for (AnalyticsAdapter al : listeners) {
            al.applicationOnCreate(application);
        }
    }

    /**
     * 上报道具奖励变化事件。
     */
    public void bonus(double virtualCoin, int bonusType) {
        for (AnalyticsAdapter al : listeners) {
            al.bonus(virtualCoin, bonusType);
        }
    }

    /**
     * 上报带道具信息的奖励事件。
     */
    public void bonus(String virtualItem, int itemAmount, double virtualCoin, int bonusType) {
        for (AnalyticsAdapter al : listeners) {
            al.bonus(virtualItem, itemAmount, virtualCoin, bonusType);
        }
    }

    /**
     * 上报购买事件。
     */
    public void buy(String item, int itemNumber, double priceInVirtualCurrency) {
        for (AnalyticsAdapter al : listeners) {
            al.buy(item, itemNumber, priceInVirtualCurrency);
        }
    }

    /**
     * 上传崩溃信息到所有 AnalyticsAdapter。
     */
    public void crashUpload(String errorName, HashMap<String, Object> errObj) {
        // Unlike the plain forwarders, this method swallows an exception from an adapter, though
        // the adapters after the one that threw are still skipped.
        try {
            for (AnalyticsAdapter al : listeners) {
                al.crashUpload(errorName, errObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报通用事件（无附加参数）。
     */
    public void event(Context context, String eventName) {
        // Names that are empty or lack the decoded prefix go straight to the adapters and to
        // logKeyBehavior. Names with the prefix go to the queued map overload, so they take the
        // asynchronous route through dispatchPendingEvents.
        if (TextUtils.isEmpty(eventName) || !eventName.startsWith(StringDecoder.decode(new byte[]{}, 143))) {
            for (AnalyticsAdapter listener : this.listeners) {
                listener.event(context, eventName);
            }
            this.logKeyBehavior(eventName, null);
        } else {
            this.event(context, eventName, new HashMap<String, String>());
        }
    }

    /**
     * 上报带单个值的通用事件。
     * <p>
     * 如果值为空，则调用无值版本的事件上报。
     */
    public void event(Context context, String eventName, String eventValue) {
        if (eventValue == null) {
            event(context, eventName);
            return;
        }
        for (AnalyticsAdapter al : listeners) {
            al.event(context, eventName, eventValue);
        }
        // logKeyBehavior gets a one-entry map keyed by the event name itself; for example, name
        // "levelUp" with value "5" becomes {levelUp=5}.
        HashMap<String, String> params = new HashMap<>(1);
        params.put(eventName, eventValue);
        this.logKeyBehavior(eventName, params);
    }

    /**
     * 上报带键值对参数的通用事件。
     * <p>
     * 事件会放入待处理队列，由后台线程异步派发。
     */
    public void event(Context context, String eventName, HashMap<String, String> eventValues) {

        try {
            synchronized (this.pendingEvents) {
                // The parameters are copied when queued, so later changes by the caller do not
                // reach the adapters. A null map makes the HashMap constructor throw
                // NullPointerException, which the catch logs, and the event is dropped.
                this.pendingEvents.add(new AbstractMap.SimpleEntry<>(eventName, new HashMap<>(eventValues)));
            }
            synchronized (dispatchThread) {
                // Wakes the dispatch thread if it is waiting; if it is not yet waiting, its
                // empty-queue check finds this item and it does not wait.
                dispatchThread.notify();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            StringBuilder message = new StringBuilder();
            message.append(StringDecoder.decode(new byte[]{}, 53));
            message.append(t);
            Logger.error(StringDecoder.decode(new byte[]{}, 177), message.toString());
        }

    }

    /**
     * 带额外数值的通用事件上报。
     */
    public void eventValue(Context context, String event, HashMap<String, String> eventValues, int value) {
        // Goes straight to the adapters, with no queue, session fields or BehaviorTracker mirror.
        for (AnalyticsAdapter el : this.listeners) {
            el.eventValue(context, event, eventValues, value);
        }
    }

    /**
     * 上报关卡失败事件。
     */
    public void failLevel(String levelName, String type) {
        for (AnalyticsAdapter al : listeners) {
            al.failLevel(levelName, type);
        }
        // The tracker receives a decoded prefix joined to the level name, with no parameters.
        this.logKeyBehavior(StringDecoder.decode(new byte[]{}, 83) + levelName, null);
    }

    /**
     * 上报关卡完成事件。
     */
    public void finishLevel(String levelName, String type) {
        for (AnalyticsAdapter al : listeners) {
            al.finishLevel(levelName, type);
        }
        this.logKeyBehavior(StringDecoder.decode(new byte[]{}, 129) + levelName, null);
    }

    /**
     * 初始化分析事件系统并派发首次启动事件。
     */
    public void init(Context context) {
        if (this.initialized) {
            return;
        }

        this.initialized = true;

        if (this.dispatchThread != null) {
            // Until this runs, queued map events build up in pendingEvents without being
            // delivered.
            this.dispatchThread.start();
        }

        for (AnalyticsAdapter al : listeners) {
            al.init(context);
        }
        // The read and the write use separately decoded keys. The first-launch event fires only
        // when the read returns 0, which is also the default when the key is missing.
        if (0 == MmkvStore.getInt(StringDecryptor.decode(new byte[]{}, 21), 0)) {
            MmkvStore.putInt(StringDecryptor.decode(new byte[]{}, 116), 1);
            this.event(context, StringDecoder.decode(new byte[]{}, 137));
        }
        // Sent on every init that gets past the guard, after the first-launch event when that one
        // fires.
        this.event(context, StringDecryptor.decode(new byte[]{}, 33));
    }

    /**
     * 上报带受限额外参数（例如设备相关）的通用事件。
     */
    public void limitedEvent(Context context, final String eventName, final HashMap<String, String> eventValues) {
        // When eventValues is not null, the device fields are written into the caller's own map,
        // not into a copy.
        HashMap<String, String> tempMap = (eventValues == null ? new HashMap<String, String>() : eventValues);
        String wifiname = Utils.getWifiName();
        tempMap.put(StringDecoder.decode(new byte[]{}, 232), wifiname);
        String wifilevel = "" + Utils.getMusicVolume();
        tempMap.put(StringDecoder.decode(new byte[]{}, 195), wifilevel);
        String charging = "" + Utils.getBatteryPlugType();
        tempMap.put(StringDecoder.decode(new byte[]{}, 229), charging);
        String batteryscale = "" + Utils.getBatteryLevel();
        tempMap.put(StringDecoder.decode(new byte[]{}, 98), batteryscale);
        // Sent to the adapters at once, without the queue, sdkExtendParameters or logKeyBehavior.
        for (AnalyticsAdapter el : this.listeners) {
            el.event(context, eventName, tempMap);
        }
    }

    /**
     * 通知所有 AnalyticsAdapter 页面结束事件。
     */
    public void onPageEnd(String eventName) {
        for (AnalyticsAdapter al : listeners) {
            al.onPageEnd(eventName);
        }
    }

    /**
     * 通知所有 AnalyticsAdapter 页面开始事件。
     */
    public void onPageStart(String eventName) {
        for (AnalyticsAdapter al : listeners) {
            al.onPageStart(eventName);
        }
    }

    /**
     * 上报支付事件（简化货币支付接口）。
     */
    public void pay(double cash, double priceInVirtualCurrency, int paychannel) {
        for (AnalyticsAdapter al : listeners) {
            al.pay(cash, priceInVirtualCurrency, paychannel);
        }
    }

    /**
     * 上报支付事件（包含道具详情）。
     */
    public void pay(double cash, String item, int itemNumber, double priceInVirtualCurrency, int paychannel) {
        for (AnalyticsAdapter al : listeners) {
            al.pay(cash, item, itemNumber, priceInVirtualCurrency, paychannel);
        }
    }

    /**
     * 上报基于用户 ID 的登录事件。
     */
    public void profileSignIn(String loginId) {
        for (AnalyticsAdapter al : listeners) {
            al.profileSignIn(loginId);
        }
    }

    /**
     * 上报带类型标签的登录事件。
     */
    public void profileSignIn(String uid, String provider) {
        for (AnalyticsAdapter al : listeners) {
            al.profileSignIn(uid, provider);
        }
    }

    /**
     * 上报用户登出事件。
     */
    public void profileSignOff() {
        for (AnalyticsAdapter al : listeners) {
            al.profileSignOff();
        }
    }

    /**
     * 上报实时崩溃信息到所有 AnalyticsAdapter。
     */
    public void realTimeUpload(String errorName, HashMap<String, Object> errObj) {
        try {
            for (AnalyticsAdapter al : listeners) {
                al.realTimeUpload(errorName, errObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 为特定事件添加会话时长相关的扩展参数。
     */
    public void sdkExtendParameters(String eventName, HashMap<String, String> tmpMap) {
        // The dispatch thread calls this on the queued map copy, so the entries added here are
        // part of what adapters receive; names without the decoded prefix are left unchanged.
        try {
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            if (!eventName.startsWith(StringDecoder.decode(new byte[]{}, 51))) {
                return;
            }
            int duration = SessionTimer.sharedInstance().getSecondsSinceStart();

            // Durations over 40 seconds are capped. For example, 65 s writes "40" plus a decoded
            // marker value under that branch's keys, while 25 s writes "25" under the other
            // branch's key. The key written after the branch always gets the uncapped value in
            // milliseconds ("65000" or "25000").
            if (duration > 40) {
                tmpMap.put(StringDecoder.decode(new byte[]{}, 77), "" + 40);
                tmpMap.put(StringDecoder.decode(new byte[]{}, 255), StringDecryptor.decode(new byte[]{}, 49));
            } else {
                tmpMap.put(StringDecoder.decode(new byte[]{}, 106), "" + duration);
            }
            tmpMap.put(StringDecoder.decode(new byte[]{}, 214), "" + duration * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置账号 ID 到所有 AnalyticsAdapter。
     */
    public void setAccountId(String accountId) {
        for (AnalyticsAdapter al : listeners) {
            al.setAccountId(accountId);
        }
    }

    /**
     * 配置所有 AnalyticsAdapter 的首次启动事件列表。
     */
    public void setFirstLaunchEvent(Context context, List<String> tutorials) {
        for (AnalyticsAdapter al : listeners) {
            al.setFirstLaunchEvent(context, tutorials);
        }
    }

    /**
     * 将 OpenGL GL10 上下文传递给所有 AnalyticsAdapter。
     */
    public void setOpenGLContext(GL10 gl10) {
        for (AnalyticsAdapter al : listeners) {
            al.setOpenGLContext(gl10);
        }
    }

    /**
     * 上报玩家等级变化事件。
     */
    public void setPlayerLevel(int level) {
        for (AnalyticsAdapter al : listeners) {
            al.setPlayerLevel(level);
        }
        // The level number is appended to a decoded prefix, so level 7 gives that prefix followed
        // by "7", with no parameters.
        this.logKeyBehavior(StringDecryptor.decode(new byte[]{}, 115) + level, null);
    }

    /**
     * 上报关卡开始事件。
     */
    public void startLevel(String levelName) {
        for (AnalyticsAdapter al : listeners) {
            al.startLevel(levelName);
        }
        // Same pattern as the other level methods: adapters first, then a tracker name built from
        // a decoded prefix and the level name.
        this.logKeyBehavior(StringDecryptor.decode(new byte[]{}, 160) + levelName, null);
    }

    /**
     * 将通用参数传递给所有 AnalyticsAdapter。
     */
    public void trackCommonParameter(Map<String, Object> parameters) {
        for (AnalyticsAdapter al : listeners) {
            al.trackCommonParameter(parameters);
        }
    }

    /**
     * 将自定义事件名称传递给所有 AnalyticsAdapter 进行参数跟踪。
     */
    public void trackCustomParameter(String eventName) {
        for (AnalyticsAdapter al : listeners) {
            al.trackCustomParameter(eventName);
        }
    }

    /**
     * 上报虚拟道具使用事件。
     */
    public void use(String item, int itemNumber, double priceInVirtualCurrency) {
        for (AnalyticsAdapter al : listeners) {
            al.use(item, itemNumber, priceInVirtualCurrency);
        }
    }

    //endregion [ AnalyticsAdapter ]

}
