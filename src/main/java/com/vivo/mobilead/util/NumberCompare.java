/*
 * Compares floats or doubles for approximate equality: two values count as equal when their
 * absolute difference is at most a threshold, 0.000001 unless the caller passes one.
 */
package com.vivo.mobilead.util;

public final class NumberCompare {

  public static boolean isFloatEqual(float f1, float f2) {
    return isFloatEqualWithin(f1, f2, DEFAULT_THRESHOLD);
  }

  public static boolean isFloatEqualWithin(float f1, float f2, double threshold) {
    // NaN inputs always compare unequal, because a NaN difference is never <= threshold.
    return Math.abs(f1 - f2) <= threshold;
  }

  public static boolean isDoubleEqual(double d1, double d2) {
    return isDoubleEqualWithin(d1, d2, DEFAULT_THRESHOLD);
  }

  public static boolean isDoubleEqualWithin(double d1, double d2, double threshold) {
    return Math.abs(d1 - d2) <= threshold;
  }

  private static final double DEFAULT_THRESHOLD = 0.000001;
}
