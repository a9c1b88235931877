/*
 * Callback set for motion, transform and lifecycle updates that also exposes its AnimationOwner.
 */
package app.scroll.fling.listener;

import app.scroll.fling.AnimationOwner;

public interface MotionListener {

  void setScale(float f);
  void setPosition(float x, float y);
  void onStart();
  void setName(String name);
  void onEnd();
  void onCancelled();
  void setSpacing(float spacing);
  void setRotation(float rotate);
  void setScroll(float x, float y);
  void setZoom(float zoom);
  void setOffset(float  offsetX, float offsetY);
  void setAnchor(float anchorX);
  void setSpeed(float speed);
  AnimationOwner getConverter();
  /**
   * Alpha values arrive through setSpacing unless this default is overridden; likewise, setSize
   * forwards to setOffset.
   */
  default void setAlpha(float alpha) { setSpacing(alpha); }
  default void setSize(float width, float height) { setOffset(width, height); }
}
