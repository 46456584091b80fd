package com.dalriro.kt.ui.home.viewmodel;

import util.StringDecoder;

import keys.ClassNameProvider;

public final class HomeViewModelKey implements ClassNameProvider {
  /**
   * The key is the decoded form of the class name.
   */
  public static String getKey() {
    return StringDecoder.decode(HomeViewModelName.getClassName());
  }
}
