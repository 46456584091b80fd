package com.dalriro.kt.cp.viewmodel;

import j9.d_2;

public final class ClipboardViewModelNameResolver implements v9.a_2 {

  /**
   * Passes the class name through d_2.d and returns its result.
   */
  public static String resolveClassName() {
    return d_2.d(ClipboardViewModelName.getClassName());
  }
}
