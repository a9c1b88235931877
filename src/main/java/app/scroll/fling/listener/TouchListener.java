/*
 * Receives touch gestures (press, drag, swipe, fling, double tap, release and cancel) plus a
 * per-point consume check.
 */
package app.scroll.fling.listener;

public interface TouchListener {
  void onDrag(float diffX, float diffY);

  boolean onRelease();

  void onSwipe(float speedX, float speedY);

  boolean shouldConsume(float x, float y);

  void onDoubleTap();

  void onPress(float x, float y);

  void onFling(float speedX, float speedY);

  void onCancel();
}
