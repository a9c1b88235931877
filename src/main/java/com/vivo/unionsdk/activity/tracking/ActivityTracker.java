/*
 * Keeps a map from each activity's hash code to an ActivityInfo holding its latest lifecycle
 * state. registerCallbacks must run first; after that, each Application lifecycle callback turns
 * its event into a numeric state and passes it to recordState, which adds, updates or drops the
 * entry. getActivities returns that same live map.
 */
package com.vivo.unionsdk.activity.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 生命周期回调
 */
public class ActivityTracker {
   // Tracked activities, keyed by the activity's hash code
   public SparseArray<ActivityInfo> activities = new SparseArray<ActivityInfo>();

   /**
    * Maps the created, started, resumed, paused, stopped and destroyed events to states 1 to 6.
    * Saving instance state records nothing.
    */
   private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {
         recordState(activity, 1);
      }

      @Override
      public void onActivityStarted(Activity activity) {
         recordState(activity, 2);
      }

      @Override
      public void onActivityResumed(Activity activity) {
         recordState(activity, 3);
      }

      @Override
      public void onActivityPaused(Activity activity) {
         recordState(activity, 4);
      }

      @Override
      public void onActivityStopped(Activity activity) {
         recordState(activity, 5);
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
         recordState(activity, 6);
      }
   };

   public void registerCallbacks(Context context) {
      // Registers on the application object, so activities across the app are tracked, not only
      // the one passed in.
      Application application = (Application) context.getApplicationContext();
      application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
   }

   public void unregisterCallbacks(Context context) {
      Application application = (Application) context.getApplicationContext();
      application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
   }

   public void recordState(Activity activity, int state) {
      int activityKey = activity.hashCode();
      String msg = StringDecoder.decode(new byte[]{}, 4) + activityKey + StringDecoder.decode(new byte[]{}, 185) + state;
      LOG.d(StringDecryptor.decrypt2(new byte[]{}, 207), msg);
      // Destroyed (6) removes the entry. Any other state updates an existing entry in place or
      // creates a new one, so an activity first seen when it resumes enters with state 3. For
      // example, create puts state 1, resume sets it to 3, and destroy removes the entry.
      if (state == 6) {
         activities.remove(activityKey);
      } else if (activities.get(activityKey) != null) {
         activities.get(activityKey).mState = state;
      } else {
         activities.put(activityKey, new ActivityInfo(activity, state));
      }
   }

   public SparseArray<ActivityInfo> getActivities() {
      return activities;
   }
}
