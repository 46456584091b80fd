/*
 * Provides the statistics view model's class name as a String. It throws if the name source
 * returns null.
 */
package com.dalriro.kt.ui.statistics.viewmodel;

import dagger.internal.Preconditions;

public final class UsageStatisticsViewModelKey implements dagger.internal.Factory<String> {
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(UsageStatisticsViewModelNames.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
