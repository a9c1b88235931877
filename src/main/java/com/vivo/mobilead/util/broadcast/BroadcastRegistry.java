/*
 * Keeps one shared registry of visibility listeners grouped by string key and passes broadcast
 * events to the listeners whose key equals the event payload. addListener must come before
 * ensureRegistered, because registration only happens for a key that is already present; it then
 * registers a single ActionReceiver with the app context. While ActivityTracker reports paused,
 * events are stored per key and replayed when the foreground callback fires. When the last key
 * goes, through removeKey or removeListener, release unregisters the receiver, clears both maps
 * and drops the singleton.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.mobilead.lifecycle.ActivityTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecryptor;

public class BroadcastRegistry {
    /**
     * Works as a registered flag: registerReceiver3 does nothing while it is 1, and release does
     * nothing while it is 0.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Volatile for the double-checked locking in getInstance; release sets it back to null, so the
     * next getInstance builds a fresh registry.
     */
    private static volatile BroadcastRegistry instance = null;

    private BroadcastRegistry() {
    }

    /**
     * Created on the first registration and reused by later ones; it wraps the forwarding listener
     * built in registerReceiver3.
     */
    private ActionReceiver receiver;

    /**
     * Holds the last event per key that arrived while paused; it is created lazily by the
     * forwarding listener and drained by onForeground, so a second background event for the same
     * key replaces the first.
     */
    private Map<String, EventMessage> pendingMessages;

    /**
     * Forwards an intent to its listener only when the intent's action equals a fixed string,
     * turning the intent extras into an EventMessage.
     */
    public static class ActionReceiver extends BroadcastReceiver {
        private VisibilityListener listener;

        public ActionReceiver(VisibilityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            // The constant is on the left of equals, so a null action just fails the check.
            if (StringDecryptor.decrypt2(new byte[]{}, 6).equals(action) && listener != null) {
                listener.onEvent(new EventMessage(intent));
            }
        }
    }

    /**
     * Lists are CopyOnWriteArrayList so the forwarding and replay loops can iterate while
     * listeners are added or removed.
     */
    private Map<String, List<VisibilityListener>> listeners = new ConcurrentHashMap<>();


    public static BroadcastRegistry getInstance() {
        if (instance == null) {
            synchronized (BroadcastRegistry.class) {
                if (instance == null) {
                    instance = new BroadcastRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 添加listener
     *
     * @param key      广播页面监听KEY
     * @param listener 监听器
     */
    public void addListener(String key, VisibilityListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        if (listeners == null) {
            return;
        }

        // The first listener for a key creates its list; later ones are appended, and the same
        // listener added twice appears twice.
        if (!listeners.containsKey(key)) {
            List<VisibilityListener> list = new CopyOnWriteArrayList<>();
            list.add(listener);
            listeners.put(key, list);
        } else {
            List<VisibilityListener> list = listeners.get(key);
            if (list != null) {
                list.add(listener);
            }
        }
    }

    /**
     * 检查是否存在key 和对应的listener存在
     *
     * @param key      广播页面监听KEY
     * @param listener 监听器
     */
    public boolean hasListener(String key, VisibilityListener listener) {
        boolean has = false;
        if (TextUtils.isEmpty(key) || listener == null) {
            return false;
        }
        if (listeners == null) {
            return false;
        }
        // Matching is by identity (==), not equals.
        List<VisibilityListener> list = listeners.get(key);
        if (list != null && list.size() > 0) {
            for(VisibilityListener l : list){
                if(l == listener){
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    /**
     * 清除指定KEY的广播并更新注册
     *
     * @param key 广播页面监听KEY
     */
    public void removeKey(String key) {
        if (TextUtils.isEmpty(key) || listeners == null) {
            return;
        }
        // An unknown key returns early, so it never triggers release.
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        } else {
            return;
        }
        //清除注册数据
        if (listeners.size() == 0) {
            release();
        }
    }

    /**
     * 判断是否存在 且是否需要重新注册
     *
     * @param key 广播页面监听KEY
     */
    public void ensureRegistered(String key) {
        if (TextUtils.isEmpty(key) || listeners == null) {
            return;
        }
        if (listeners.containsKey(key)) {
            // Only keys that already have listeners cause a registration.
            registerReceiver3();
        }
    }

    /**
     * 注销广播并清空数据
     */
    private void release() {
        // Returns if nothing is registered, so repeated teardown calls do not unregister the
        // receiver twice.
        if (refCount.get() == 0) return;
        refCount.decrementAndGet();

        if (receiver != null && com.vivo.mobilead.manager.AppManager.getInstance().getContext() != null) {
            com.vivo.mobilead.manager.AppManager.getInstance().getContext().unregisterReceiver(receiver);
        }

        if (pendingMessages != null) {
            pendingMessages.clear();
        }

        instance = null;
        if (listeners != null) {
            listeners.clear();
        }
    }

    private void registerReceiver3() {
        // Already registered: returns, so the receiver is not registered again and the foreground
        // callback is not set again.
        if (refCount.get() == 1) {
            return;
        }
        refCount.incrementAndGet();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecryptor.decrypt2(new byte[]{}, 192));

        if (receiver == null) {
            VisibilityListener visibilityListener = new VisibilityListener() {
                @Override
                public void onEvent(EventMessage c1) {

                    // Events with an empty payload are dropped; otherwise every key equal to the
                    // payload is served, immediately in the foreground or stored in
                    // pendingMessages while paused.
                    if (listeners != null && c1 != null && !TextUtils.isEmpty(c1.getPayload())) {
                        for (Map.Entry<String, List<VisibilityListener>> entry : listeners.entrySet()) {

                            if (entry != null && c1.getPayload().equals(entry.getKey())) {
                                if (!ActivityTracker.getInstance().isPaused()) { // 前台
                                    // 转发给所有匹配的 listener
                                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                                        for (VisibilityListener l : entry.getValue()) {
                                            if (l != null) l.onEvent(c1);
                                        }
                                    }

                                } else { // 后台
                                    if (pendingMessages == null) pendingMessages = new ConcurrentHashMap<>();
                                    pendingMessages.put(c1.getPayload(), c1);
                                }

                            }
                        }

                    }
                }
            };
            receiver = new ActionReceiver(visibilityListener);
        }
        if (com.vivo.mobilead.manager.AppManager.getInstance().getContext() != null) {
            com.vivo.mobilead.manager.AppManager.getInstance().getContext().registerReceiver(receiver, filter);
        }
        // Installs the foreground callback that replays events stored while paused.
        ActivityTracker.getInstance().setCallback(new ActivityTracker.ActivityCallback() {
            @Override
            public void onForeground() {

                // 回前台：补发期间积压的事件
                if (pendingMessages != null) {
                    for (Map.Entry<String, EventMessage> e : pendingMessages.entrySet()) {
                        if (e != null && !TextUtils.isEmpty(e.getKey()) && listeners != null && listeners.get(e.getKey()) != null && listeners.get(e.getKey()).size() > 0) {

                            for(VisibilityListener listener : listeners.get(e.getKey())){
                                EventMessage message = e.getValue();
                                String key = e.getKey();
                                if (listener != null && message != null && !TextUtils.isEmpty(key)) {

                                    // Replay expands the stored type into a sequence: type 1
                                    // delivers it once; type 2 first delivers a new type-1 event,
                                    // then the stored one; type 3 delivers new type 1 and type 2
                                    // events, then the stored one. For a stored type-3 event on
                                    // key "k", each listener sees 1, 2, 3.
                                    switch (message.getType()) {
                                        case 1:
                                            listener.onEvent(message);
                                            break;
                                        case 2:
                                            listener.onEvent(new EventMessage(1, message.getPayload()));
                                            listener.onEvent(message);
                                            break;
                                        case 3:
                                            listener.onEvent(new EventMessage(1, message.getPayload()));
                                            listener.onEvent(new EventMessage(2, message.getPayload()));
                                            listener.onEvent(message);
                                            break;
                                        // Other types, including the default 0, are delivered to
                                        // no one, but the entry is still removed below.
                                        default:
                                            break;
                                    }
                                    //remove
                                    if (pendingMessages != null) pendingMessages.remove(key);
                                }
                            }

                        }
                    }
                }


            }

            @Override
            public void onBackground() {

            }
        });

    }

    /**
     * Removes all references to the listener
     */
    public void removeListener(VisibilityListener listener) {
        // Removes the listener from every key, not just one.
        if (listener == null || listeners == null || listeners.size() <= 0) {
            return;
        }
        for (Map.Entry<String, List<VisibilityListener>> entry : listeners.entrySet()) {
            if (entry == null) {
                continue;
            }
            List<VisibilityListener> list = entry.getValue();
            if (list == null || list.size() <= 0)
                continue;
            if(list.contains(listener)){
                // remove drops only the first occurrence, so a listener added twice under one key
                // stays once.
                list.remove(listener);
                if(list.size() == 0){
                    // An emptied key is dropped, and dropping the last key tears the registry
                    // down.
                    listeners.remove(entry.getKey());
                    if (listeners.size() == 0) {
                        release();
                    }
                }
            }
        }
    }
}
