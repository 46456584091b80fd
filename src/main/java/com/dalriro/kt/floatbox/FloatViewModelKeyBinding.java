/*
 * Supplies the FloatViewModel class name as a non-null key; checkNotNullFromProvides throws if it
 * were null.
 */
package com.dalriro.kt.floatbox;

public final class FloatViewModelKeyBinding implements dagger.internal.Factory<String> {
  public static String getViewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(FloatViewModelKeys.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
