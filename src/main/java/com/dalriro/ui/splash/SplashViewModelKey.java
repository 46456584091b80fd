package com.dalriro.ui.splash;

import util.StringDecoder;

import keys.ClassNameProvider;

public final class SplashViewModelKey implements ClassNameProvider {
  /**
   * The key is the decoded form of the splash view model's class name.
   */
  public static String getKey() {
    return StringDecoder.decode("com.dalriro.ui.splash.SplashViewModel");
  }
}
