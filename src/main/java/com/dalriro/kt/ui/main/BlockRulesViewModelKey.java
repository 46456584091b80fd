/*
 * Returns the BlockRulesViewModel class name, run through StringDecoder.decode, as a key supplied
 * by a Dagger Factory.
 */
package com.dalriro.kt.ui.main;

import dagger.internal.Factory;
import util.StringDecoder;

public final class BlockRulesViewModelKey implements Factory<String> {
  public static String getKey() {
    return StringDecoder.decode(BlockRulesViewModelName.getClassName());
  }

  @Override
  public String get() {
    return getKey();
  }
}
