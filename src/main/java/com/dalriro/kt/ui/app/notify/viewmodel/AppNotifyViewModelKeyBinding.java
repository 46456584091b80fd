package com.dalriro.kt.ui.app.notify.viewmodel;

import j9.d_2;

public final class AppNotifyViewModelKeyBinding implements v9.a_2 {
  public static String getViewModelKey() {
    // The key follows AppNotifyViewModelKeys, so the two must change together.
    return d_2.d(AppNotifyViewModelKeys.getViewModelClassName());
  }
}
