/*
 * Holds FloatViewModel's fully qualified class name as a string, for use as a ViewModel key.
 */
package com.dalriro.kt.floatbox;

public final class FloatViewModelKeys {
  public static String getViewModelClassName() {
    return "com.dalriro.kt.floatbox.FloatViewModel";
  }
}
