/*
 * Supplies a ViewModel key string on each call by passing the AppListViewModel class name from
 * AppListViewModelName through StringDecoder.decode.
 */
package com.dalriro.kt.ui.app.viewmodel;

import util.StringDecoder;

public final class AppListViewModelKey implements dagger.internal.Factory<String> {
  public static String getKey() {
    return StringDecoder.decode(AppListViewModelName.getClassName());
  }

  @Override
  public String get() {
    return getKey();
  }
}
