/*
 * Returns the VipViewModel class name, passed through StringDecoder.decode, as a Dagger-provided
 * key.
 */
package com.dalriro.kt.ui.bill;

import util.StringDecoder;

public final class VipViewModelKey implements dagger.internal.Factory<String> {
  public static String getKey() {
    return StringDecoder.decode(VipViewModelName.getClassName());
  }

  @Override
  public String get() {
    return getKey();
  }
}
