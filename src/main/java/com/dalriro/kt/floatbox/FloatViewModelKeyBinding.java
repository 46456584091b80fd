package com.dalriro.kt.floatbox;

import j9.d_2;

import v9.a_2;

public final class FloatViewModelKeyBinding implements a_2 {
  /**
   * The key is derived from the class name in FloatViewModelKeys, so renaming the view model means
   * keeping that string in step.
   */
  public static String getViewModelKey() {
    return d_2.d(FloatViewModelKeys.getViewModelClassName());
  }
}
