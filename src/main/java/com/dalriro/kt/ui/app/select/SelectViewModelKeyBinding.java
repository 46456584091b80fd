/*
 * Supplies the SelectViewModel class name as a non-null key; checkNotNullFromProvides throws on
 * null.
 */
package com.dalriro.kt.ui.app.select;

public final class SelectViewModelKeyBinding implements dagger.internal.Factory<String> {
  public static String getViewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(SelectViewModelKeys.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
