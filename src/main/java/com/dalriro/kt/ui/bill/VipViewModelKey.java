package com.dalriro.kt.ui.bill;

import keys.ClassNameProvider;
import util.StringDecoder;

public final class VipViewModelKey implements ClassNameProvider {
  /**
   * Passes the class name through StringDecoder and returns the decoded form as the key.
   */
  public static String getKey() {
    return StringDecoder.decode(VipViewModelName.getClassName());
  }
}
