package com.dalriro.kt.ui.app.viewmodel;

import keys.ClassNameProvider;
import util.StringDecoder;

public final class AppListViewModelKey implements ClassNameProvider {
  /**
   * Returns the class name after it passes through StringDecoder, and callers receive that decoded
   * form.
   */
  public static String getKey() {
    return StringDecoder.decode(AppListViewModelName.getClassName());
  }
}
