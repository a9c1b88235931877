/*
 * Two notifications, one when shown and one when hidden.
 */
package app.scroll.fling.listener;

public interface StateListener {
  void onShow();

  void onHide();
}
