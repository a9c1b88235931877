/*
 * Extends the base tracker to pick a current activity and push app-level states to the shared
 * StateNotifier. A resumed activity whose class name passes ActivityNameFilter becomes the primary
 * key, and any other resumed activity becomes the secondary key; getCurrentActivity prefers the
 * primary. Each lifecycle event computes its flags before the base map is updated, then turns them
 * into notifier states unless the notifier is at state 1. mergeActivities folds in an earlier map
 * and subscribes to state changes, and onStateChanged replays the current picture once state 2
 * arrives.
 */
package com.vivo.unionsdk.activity.tracking;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.unionsdk.ActivityNameFilter;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.runtime.state.ActivityStateListener;
import com.vivo.unionsdk.runtime.state.StateNotifier;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ForegroundActivityTracker extends ActivityTracker implements ActivityStateListener {
   /**
    * Both keys start at 0 and are never cleared. Once their activity is removed, lookups simply
    * find nothing.
    */
   private int primaryActivityKey;
   private int secondaryActivityKey;

   public void mergeActivities(SparseArray<ActivityInfo> activitiesFromEarlier) {
      for (int i = 0; i < activitiesFromEarlier.size(); i++) {
         int key = activitiesFromEarlier.keyAt(i);
         String msg = StringDecryptor.decrypt2(new byte[]{}, 174) + key;
         LOG.d(StringDecoder.decode(new byte[]{}, 15), msg);
         // Entries already tracked win, and only missing keys are copied. A copied entry in the
         // resumed state becomes primary without the name filter check.
         if (activities.get(key) == null) {
            activities.put(key, activitiesFromEarlier.valueAt(i));
            if (activitiesFromEarlier.valueAt(i).mState == 3) {
               primaryActivityKey = key;
            }
         }
      }
      StateNotifier.getInstance().addListener(this);
   }

   /**
    * Returns the primary tracked activity, or the secondary one if the primary is not tracked.
    */
   public Activity getCurrentActivity() {
      ActivityInfo activity = activities.get(primaryActivityKey);
      String msg = StringDecoder.decode(new byte[]{}, 104) + primaryActivityKey + StringDecryptor.decrypt2(new byte[]{}, 245) + activity;
      LOG.d(StringDecryptor.decrypt2(new byte[]{}, 237), msg);
      if (activity != null) {
         return activity.mActivity;
      }

      activity = activities.get(secondaryActivityKey);
      if (activity != null) {
         return activity.mActivity;
      }

      return null;
   }

   @Override
   public void recordState(Activity activity, int state) {
      int activityKey = activity.hashCode();
      // Captured before the base update, this is true only when this event is the first one
      // recorded into an empty map.
      boolean isFirst = activities.size() == 0;
      boolean isCurrentDestroyed = false;
      boolean isCurrentPause = false;

      if (state == 3) {
         if (ActivityNameFilter.matches(activity.getClass().getCanonicalName())) {
            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 99), StringDecryptor.decrypt2(new byte[]{}, 210));
            primaryActivityKey = activityKey;
         } else {
            LOG.d(StringDecoder.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 237));
            secondaryActivityKey = activityKey;
         }
      } else if (primaryActivityKey == activityKey && state == 5) {
         LOG.d(StringDecryptor.decrypt2(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 54));
         isCurrentDestroyed = true;
      } else if (primaryActivityKey == activityKey && state == 4) {
         LOG.d(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 10));
         isCurrentPause = true;
      }
      String msg = StringDecryptor.decrypt2(new byte[]{}, 107) + activityKey + StringDecryptor.decrypt2(new byte[]{}, 127) + state;
      LOG.i(StringDecryptor.decrypt2(new byte[]{}, 102), msg);
      super.recordState(activity, state);

      // While the notifier reports state 1, the map is still updated but no state is pushed. One
      // event can push several states in order; for example, if the first event is a filtered
      // activity resuming, it sets 3 and then 4.
      if (StateNotifier.getInstance().getState() == 1) {
         return;
      } else {
         if (isFirst) {
            StateNotifier.getInstance().setState(3);
         }
         if (isCurrentDestroyed) {
            StateNotifier.getInstance().setState(7);
         }
         if (isCurrentPause) {
            StateNotifier.getInstance().setState(5);
         } else if (state == 3) {
            if (ActivityNameFilter.matches(activity.getClass().getCanonicalName())) {
               StateNotifier.getInstance().setState(4);
            }
         }

         // Destroying the last tracked activity leaves the map empty and pushes 6.
         if (activities.size() == 0) {
            StateNotifier.getInstance().setState(6);
         }
      }
   }

   @Override
   public void onStateChanged(int newState) {
      // Reacts only to state 2 and unsubscribes at once, so the replay runs once per subscription.
      // It pushes 3 if anything is tracked, then 4 if the primary activity is still tracked.
      if (newState == 2) {
         StateNotifier.getInstance().removeListener(this);
         if (activities.size() > 0) {
            StateNotifier.getInstance().setState(3);
         }
         if (activities.get(primaryActivityKey) != null) {
            StateNotifier.getInstance().setState(4);
         }
      }
   }
}
