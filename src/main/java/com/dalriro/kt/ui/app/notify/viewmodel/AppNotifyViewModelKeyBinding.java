/*
 * Supplies the AppNotifyViewModel class name as a non-null key; checkNotNullFromProvides throws on
 * null.
 */
package com.dalriro.kt.ui.app.notify.viewmodel;

public final class AppNotifyViewModelKeyBinding implements dagger.internal.Factory<String> {
  public static String getViewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppNotifyViewModelKeys.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
