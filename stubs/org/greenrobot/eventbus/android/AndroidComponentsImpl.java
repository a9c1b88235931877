// Stands in for org.greenrobot.eventbus.android.AndroidComponentsImpl of EventBus's Android library
// (org.greenrobot:eventbus, served only as an AAR). EventBus looks this class up by name on Android:
// it logs through android.util.Log and delivers ThreadMode.MAIN events on the main looper.
package org.greenrobot.eventbus.android;

import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

import java.util.logging.Level;

public class AndroidComponentsImpl extends AndroidComponents {

    public AndroidComponentsImpl() {
        super(new Logger() {
            @Override
            public void log(Level level, String msg) {
                Log.println(priority(level), "EventBus", msg);
            }

            @Override
            public void log(Level level, String msg, Throwable th) {
                Log.println(priority(level), "EventBus", msg + "\n" + Log.getStackTraceString(th));
            }
        }, new MainThreadSupport() {
            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper() == Looper.myLooper();
            }

            @Override
            public Poster createPoster(EventBus eventBus) {
                return new HandlerPoster(eventBus, Looper.getMainLooper());
            }
        });
    }

    private static int priority(Level level) {
        if (level == Level.SEVERE) {
            return Log.ERROR;
        }
        // INFO and finer log as DEBUG, unlike EventBus, which logs INFO as INFO and FINER as
        // VERBOSE.
        return level == Level.WARNING ? Log.WARN : Log.DEBUG;
    }
}
