/*
 * Entry point that Hilt_SelectAppsActivity casts its component to, so it can inject a
 * SelectAppsActivity once.
 */
package com.dalriro.kt.ui.app.select;

public interface SelectAppsActivityInjector {
  void inject(SelectAppsActivity selectAppsActivity);
}
