package com.dalriro.kt.ui.main;

import keys.ClassNameProvider;
import util.StringDecoder;

public final class NewMainViewModelKey implements ClassNameProvider {
  /**
   * The key is this class name after decoding through StringDecoder.
   */
  public static String getKey() {
    return StringDecoder.decode(NewMainViewModelName.getClassName());
  }
}
