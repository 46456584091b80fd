/*
 * Returns the HomeViewModel class name, run through StringDecoder.decode, as a key supplied by a
 * Dagger Factory.
 */
package com.dalriro.kt.ui.home.viewmodel;

import util.StringDecoder;

import dagger.internal.Factory;

public final class HomeViewModelKey implements Factory<String> {
  public static String getKey() {
    return StringDecoder.decode(HomeViewModelName.getClassName());
  }

  @Override
  public String get() {
    return getKey();
  }
}
