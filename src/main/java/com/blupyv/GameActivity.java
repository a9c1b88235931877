/*
 * Hosts the Unity player and forwards each activity callback to both the player and an
 * ActivityLifecycleTracker, which also supplies the Lifecycle that LifecycleOwner reports. The
 * activity registers with the default EventBus in onCreate and unregisters in onDestroy. Between
 * those two calls, the subscriber methods receive posted TaskRecord and EventMessage objects on
 * the main thread. isAdReady asks GameManager whether a named ad can be shown.
 */
package com.blupyv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billing.sdk.IInApp;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.cdkey.dialog.EventMessage;
import app.cdkey.dialog.GameManager;
import app.cdkey.dialog.TaskRecord;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.cdkey.dialog.ActivityLifecycleTracker;

/**
 * The activity that holds the engine's player. It hears the SDK's results on EventBus and passes
 * its lifecycle on to the player and to the lifecycle tracker (the SDK hub, the ads waiting for
 * the game to be in front).
 */
public class GameActivity extends Activity implements IInApp, LifecycleOwner {

    protected UnityPlayer mUnityPlayer;
    /**
     * Created with the field initializer, so getLifecycle never sees a null tracker, even before
     * onCreate.
     */
    protected final ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(this);

    @Override
    public Lifecycle getLifecycle() {
        return tracker.getLifecycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        tracker.onCreate(savedInstanceState, this);
        // EventBus throws if the same subscriber registers twice; the isRegistered check avoids
        // that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        tracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        tracker.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The order is tracker, EventBus, player, then super, so the subscriber methods stop
        // receiving posts before the player is destroyed.
        tracker.onDestroy();
        EventBus.getDefault().unregister(this);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(intent);
        tracker.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tracker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        // The tracker hears each focus change after the player does, and uses it to decide whether
        // a waiting ad may be shown.
        tracker.showAdIfAllowed(hasFocus);
    }

    /**
     * The result of an ad that pays a reward.
     */
    public void AdResultCall(boolean isReward, TaskRecord taskRecord) {
    }

    /**
     * ThreadMode.MAIN delivers each posted TaskRecord on the main thread, whichever thread posted
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(TaskRecord taskRecord) {
    }

    /**
     * Posted EventMessage objects also arrive on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage msg) {
    }

    /**
     * The name is passed unchanged to the GameManager singleton.
     */
    public boolean isAdReady(String name) {
        return GameManager.getInstance().isAdReady(name);
    }
}
