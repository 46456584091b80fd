package com.dalriro.kt.ui.hide;

import keys.ClassNameProvider;
import util.StringDecoder;

public final class HideViewModelKey implements ClassNameProvider {
  /**
   * The key is the class name after decoding through StringDecoder.
   */
  public static String getKey() {
    return StringDecoder.decode(HideViewModelName.getClassName());
  }
}
