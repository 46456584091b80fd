/*
 * Entry point that Hilt_AppNotifyActivity casts its component to, so it can inject an
 * AppNotifyActivity once.
 */
package com.dalriro.kt.ui.app.notify;

public interface AppNotifyActivityInjector {
  void inject(AppNotifyActivity appNotifyActivity);
}
