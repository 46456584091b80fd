package com.dalriro.kt.ui.main;

import keys.ClassNameProvider;
import util.StringDecoder;

public final class BlockRulesViewModelKey implements ClassNameProvider {
  /**
   * The key is the decoded form of the class name.
   */
  public static String getKey() {
    return StringDecoder.decode(BlockRulesViewModelName.getClassName());
  }
}
