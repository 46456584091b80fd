/*
 * Holds AppNotifyViewModel's fully qualified class name as a string, for use as a ViewModel key.
 */
package com.dalriro.kt.ui.app.notify.viewmodel;

public final class AppNotifyViewModelKeys {
  public static String getViewModelClassName() {
    return "com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyViewModel";
  }
}
