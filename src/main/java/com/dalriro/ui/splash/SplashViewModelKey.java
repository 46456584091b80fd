package com.dalriro.ui.splash;

import util.StringDecoder;

import dagger.internal.Factory;

/**
 * A Dagger factory for the splash view model's key; each get() decodes the key again.
 */
public final class SplashViewModelKey implements Factory<String> {
  /**
   * The key is the decoded form of the splash view model's class name.
   */
  public static String getKey() {
    return StringDecoder.decode("com.dalriro.ui.splash.SplashViewModel");
  }

  @Override
  public String get() {
    return getKey();
  }
}
