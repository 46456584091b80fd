/*
 * Returns the EmptyViewModel class name, run through StringDecoder.decode, as a key supplied by a
 * Dagger Factory.
 */
package com.dalriro.kt.ui.main;

import dagger.internal.Factory;
import util.StringDecoder;

public final class EmptyViewModelKey implements Factory<String> {
  public static String getKey() {
    return StringDecoder.decode(EmptyViewModelName.getClassName());
  }

  @Override
  public String get() {
    return getKey();
  }
}
