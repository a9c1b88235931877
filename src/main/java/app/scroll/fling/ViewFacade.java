/*
 * Forwards calls to one AnimationOwner built in the constructor and reads its public fields
 * directly for counts, scale, title and index. Options and attributes go through the owner's
 * variable store when one is present. Bitmap and text updates reach only views that implement the
 * matching node interfaces.
 */
package app.scroll.fling;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.scroll.fling.listener.ViewProvider;
import app.scroll.fling.listener.StateListener;
import app.scroll.fling.listener.TouchListener;
import app.sensor.events.SensorCollector;
import app.xml.binding.VariableStore;
import scene.xml.node.BitmapTarget;
import scene.xml.node.TextElement;

public class ViewFacade {

  /**
   * Public, so callers can reach the owner directly and bypass the facade.
   */
  public AnimationOwner impl;

  public ViewFacade(Context context, TouchListener touchListener) {
    impl = new AnimationOwner(context, touchListener);
    // Needs impl to exist first, because the collector is stored on it; the collector is given
    // this facade.
    impl.sensors = new SensorCollector(context, this);
  }

  public void clearAll() {
    this.impl.clearAll();
  }

  public int getCount() {
    return this.impl.count;
  }

  public View findViewByName(String name) {
    return this.impl.findViewByName(name);
  }

  public float getScale() {
    return this.impl.scale;
  }

  public void resetView() {
    this.impl.resetView();
  }

  public void setMotionListener(StateListener motionListener) {
    this.impl.setMotionListener(motionListener);
  }

  public float getFloatOption(String param) {
    return this.impl.getFloatOption(param);
  }

  public String getStringOption(String key) {
    // Null when the owner has no variable store.
    VariableStore variableStore = impl.variableStore;
    if (variableStore != null) {
      return variableStore.getValue(key);
    }
    return null;
  }

  public void setBitmap(View view, String name, Bitmap bitmap) {
    // Views that are null or not a BitmapTarget are skipped without error.
    if (view == null || !(view instanceof BitmapTarget)) {
      return;
    }
    ((BitmapTarget) view).setBitmap(name, bitmap);
  }

  public void setMode(int mode) {
    this.impl.setMode(mode);
  }

  public int getPageCount() {
    return this.impl.pageCount;
  }

  public void setPage(int page) {
    this.impl.setPage(page);
  }

  public void setText(View view, String contents) {
    // Views that are not a TextElement are skipped silently in the same way.
    if (view == null || !(view instanceof TextElement)) {
      return;
    }
    ((TextElement) view).setText(contents);
  }

  public void setLoop(boolean b) {
    this.impl.setLoop(b);
  }

  public void play() {
    this.impl.play();
  }

  public String getTitle() {
    return this.impl.title;
  }

  public int getCurrentIndex() {
    return this.impl.currentIndex;
  }

  public View createView(String param, ViewProvider converter) {
    return this.impl.createView(param, converter);
  }

  public void setAttribute(String key, String value) {
    // Without a variable store, the attribute is dropped.
    VariableStore variableStore = impl.variableStore;
    if (variableStore != null) {
      variableStore.setValue(key, value);
    }
  }


}
