/*
 * Runs a callback for an ad item after a delay unless it is cancelled first, and lets the same
 * callback be triggered early. schedule stores the Runnable and AdData under the item id and posts
 * a main-looper message carrying that id. When the message arrives, or triggerTimeout is called,
 * fire removes both entries and, if both were present, marks the AdData and runs the Runnable
 * through SafeTasks. cancel only drops the entries, so the message still arrives later and finds
 * nothing to run.
 */
package com.vivo.mobilead.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.util.SafeTasks;

import java.util.concurrent.ConcurrentHashMap;

public final class TimeoutScheduler {
    private ConcurrentHashMap<Long, Runnable> runnables = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, AdData> listeners = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so the delayed fire calls happen on the main thread whatever
     * thread scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.obj instanceof Long) {
                    long itemId = (long) msg.obj;
                    fire(itemId, false);
                }
            }
        }
    };

    private TimeoutScheduler() {
    }


    private static TimeoutScheduler instance;



    public static TimeoutScheduler getInstance() {
        if (instance == null) {
            synchronized (TimeoutScheduler.class) {
                if (instance == null) {
                    instance = new TimeoutScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 手动为控件定时，需要传入触发控件，用于获取itemId
     */
    public void scheduleView(View view, CreativeInfo creativeInfo, Runnable runnable, AdData listener) {
        if (view == null || creativeInfo == null || runnable == null) {
            return;
        }
        //控件上保存itemId的tag
        Object o = view.getTag(538120228);
        if (o instanceof Long) {
            long itemId = (long) o;
            schedule(itemId, runnable, creativeInfo.getExposureDelay(), listener);
        }
    }

    /**
     * 手动为按itemId定时
     */
    public void schedule(long itemId, Runnable runnable, long time, AdData listener) {
        if (itemId <= 0) {
            return;
        }
        // A repeat schedule for the same id overwrites both entries while the earlier message
        // stays queued, so the first message to arrive runs the newer Runnable and the later one
        // finds nothing. ConcurrentHashMap rejects null values, so runnable and listener must be
        // non-null here.
        runnables.put(itemId, runnable);
        listeners.put(itemId, listener);
        //延迟回调
        Message message = new Message();
        message.obj = itemId;
        handler.sendMessageDelayed(message, time);
    }

    /**
     * 取消指定itemId的倒计时
     */
    public void cancel(long itemId) {
        if (itemId <= 0) {
            return;
        }
        runnables.remove(itemId);
        listeners.remove(itemId);
    }

    /**
     * Synchronized, and removes the entries first, so whether the timer or triggerTimeout arrives
     * first, the Runnable runs at most once per schedule. The flag passed to setFinished is false
     * on timeout and true on a manual trigger.
     */
    private synchronized void fire(long itemId, boolean isEngageClick) {
        Runnable remove = runnables.remove(itemId);
        AdData l = listeners.remove(itemId);
        if (remove != null && l != null) {
            l.setFinished(isEngageClick);
            SafeTasks.execute(remove);
        }
    }

    /**
     * 手动触发
     */
    public void triggerTimeout(long itemId) {
        if (itemId > 0) {
            fire(itemId, true);
        }
    }
}
