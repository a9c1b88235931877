/*
 * Creates named views for an AnimationOwner and receives attach, reset and detach notifications.
 */
package app.scroll.fling.listener;

import android.view.View;

import app.scroll.fling.AnimationOwner;

public interface ViewProvider {
  View createView(String param, AnimationOwner owner);

  void onAttach();

  void onReset();

  void onDetach();
}
