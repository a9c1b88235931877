package com.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

// Stand-in for the ZK view SDK (a vendor engine that renders an interactive full-screen page from a
// downloaded template file): the engine is not here, so every page fails to load (onLoadFailed) and no
// view is given; pausing, resuming, muting and releasing a page have nothing to act on.
public class ZkViewSDK {
    private static final ZkViewSDK INSTANCE = new ZkViewSDK();

    public interface ActionCallBack {
        void doAction(Map map, String str, Event event, String str2, int i, Map map2);

        void doAdClick(Map map, String str, Event event, int i, String str2, int i2, Map map2);

        void doOtherAction(Map map, String str, Event event, int i, Map map2);

        void onLoadFailed(Map map, String str, Map map2);

        void onLoadSuccess(Map map, String str, int i, Map map2);

        void onSceneExpose(Map map, String str, String str2, int i, Map map2);

        void onVideoPause(Map map, String str, int i, int i2, int i3, Map map2);

        void onVideoPlayEnd(Map map, String str, int i, int i2, int i3, Map map2);

        void onVideoProgress(Map map, String str, int i, int i2, int i3, Map map2);

        void onVideoStart(Map map, String str, int i, int i2, Map map2);

        void preLoadInfo(Map map, Map map2);
    }

    // where a touch on the page went down
    public static class Event {
        public int downX;
        public int downY;
    }

    public static ZkViewSDK getInstance() {
        return INSTANCE;
    }

    public View loadFullView(Activity activity, Context context, String path, boolean autoPlay, Object params,
                             int mode, Object extra, ActionCallBack callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(null, path, null);
        }
        return null;
    }

    public void pause(View view) {
    }

    public void resume(View view) {
    }

    public void setVideoMute(View view, boolean mute) {
    }

    public void release(View view) {
    }
}
