/*
 * Returns the fully qualified class name of the statistics view model.
 */
package com.dalriro.kt.ui.statistics.viewmodel;

public final class UsageStatisticsViewModelNames {
  public static String getViewModelClassName() {
    return "com.dalriro.kt.ui.statistics.viewmodel.UsageStatisticsViewModel";
  }
}
