/*
 * Returns the HideViewModel class name, passed through StringDecoder.decode, as a Dagger-provided
 * key.
 */
package com.dalriro.kt.ui.hide;

import util.StringDecoder;

public final class HideViewModelKey implements dagger.internal.Factory<String> {
  public static String getKey() {
    return StringDecoder.decode(HideViewModelName.getClassName());
  }

  @Override
  public String get() {
    return getKey();
  }
}
