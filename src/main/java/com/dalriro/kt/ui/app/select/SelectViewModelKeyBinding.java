package com.dalriro.kt.ui.app.select;

import v9.a_2;

public final class SelectViewModelKeyBinding implements a_2 {
  public static String getViewModelKey() {
    // The key follows SelectViewModelKeys, so the two must change together.
    return j9.d_2.d(SelectViewModelKeys.getViewModelClassName());
  }
}
