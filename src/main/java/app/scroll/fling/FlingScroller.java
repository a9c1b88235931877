/*
 * Animates a value on the main thread: every 16 ms tick turns elapsed time, velocity and
 * acceleration into the fraction of duration still uncovered and reports it scaled by duration.
 * Once that fraction falls to zero, the ticks walk the sample array segment by segment, and onEnd
 * fires on the tick that schedules nothing further. The tick reads and updates the instance fields
 * as its state.
 */
package app.scroll.fling;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class FlingScroller {
  public static float[] DEFAULT_VALUES = new float[]{0.0f, 0.0f};

  /**
   * Kept across start calls when customValues is null; it needs at least two entries, since the
   * walk begins at index 1.
   */
  public float[] samples;
  public int sampleIndex;
  public float stepSize;
  public float friction;
  public float acceleration;
  public float velocity;

  public interface Callback2 {
    void onUpdate(float value);
    void onEnd();
  }

  public FlingScroller() {
  }

  public void start(final float startVelocity,final float startAcceleration,final float duration,
      Callback2 callback, float[] customValues) {
    if (customValues != null) {
      samples = customValues.clone();
    }
    if (samples == null) {
      samples = DEFAULT_VALUES;
    }
    // Reset on every start, because the tick handler carries its state in these fields.
    sampleIndex = 1;
    this.velocity = 0.0f;
    acceleration = 0.0f;
    stepSize = 0.036f;
    friction = 6.0E-4f;
    long beginTime = SystemClock.uptimeMillis();
    // Ticks every 16 ms on the main thread until the last sample has been passed.
    new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message message) {
        // For example, duration 100, startVelocity 50 and startAcceleration 0 give 0.5 at 1 s,
        // reported as 50, and 0 at 2 s, where the walk begins.
        float interval = (SystemClock.uptimeMillis() - beginTime) / 1000.0f;
        float position = (duration - (startVelocity * interval
            + startAcceleration * interval * interval / 2.0f)) / duration;
        // Past zero, a decaying running value replaces position: -0.036, then -0.0714, as stepSize
        // shrinks by friction but never drops below 0.01.
        if (position < 0.0f) {
          FlingScroller.this.acceleration -= FlingScroller.this.stepSize;
          FlingScroller.this.stepSize -= FlingScroller.this.friction;
          if (FlingScroller.this.stepSize < 0.01f) {
            FlingScroller.this.stepSize = 0.01f;
          }
          position = FlingScroller.this.acceleration;
        }
        // Written as a negation so that a NaN position also takes the walk.
        if (!(position > 0.0f)) {
          // Walk from the previous sample towards the current one; once it is reached, move on.
          if (FlingScroller.this.samples[FlingScroller.this.sampleIndex]
              >= FlingScroller.this.samples[FlingScroller.this.sampleIndex - 1]) {
            position = FlingScroller.this.samples[FlingScroller.this.sampleIndex - 1]
                - position
                - FlingScroller.this.velocity;
            if (position >= FlingScroller.this.samples[FlingScroller.this.sampleIndex]) {
              position = FlingScroller.this.samples[FlingScroller.this.sampleIndex];
              // Reaching a sample adds both endpoint magnitudes to velocity, which is carried into
              // later segments; reaching 3 from 1 adds 4.
              FlingScroller.this.velocity = FlingScroller.this.velocity
                  + (Math.abs(FlingScroller.this.samples[FlingScroller.this.sampleIndex])
                  + Math.abs(FlingScroller.this.samples[FlingScroller.this.sampleIndex - 1]));
              FlingScroller.this.sampleIndex++;
            }
            if (FlingScroller.this.sampleIndex < FlingScroller.this.samples.length) {
              sendEmptyMessageDelayed(0, 16);
            }
          } else {
            position = FlingScroller.this.samples[FlingScroller.this.sampleIndex - 1]
                + position + FlingScroller.this.velocity;
            if (position <= FlingScroller.this.samples[FlingScroller.this.sampleIndex]) {
              position = FlingScroller.this.samples[FlingScroller.this.sampleIndex];
              FlingScroller.this.velocity = FlingScroller.this.velocity
                  + (Math.abs(FlingScroller.this.samples[FlingScroller.this.sampleIndex])
                  + Math.abs(FlingScroller.this.samples[FlingScroller.this.sampleIndex - 1]));
              FlingScroller.this.sampleIndex++;
            }
            if (FlingScroller.this.sampleIndex < FlingScroller.this.samples.length) {
              sendEmptyMessageDelayed(0, 16);
            }
          }
        } else {
          sendEmptyMessageDelayed(0, 16);
        }
        // Undoes the division by duration; clamped sample values are reported too.
        callback.onUpdate(position * duration);
        if (!hasMessages(0)) {
          callback.onEnd();
        }
      }
    }.sendEmptyMessageDelayed(0, 16);
  }

}
