package com.dalriro.kt.ui.statistics.viewmodel;

import j9.d_2;

public final class UsageStatisticsViewModelKey implements v9.a_2 {
  public static String getViewModelKey() {
    // Derives the map key from the class name above.
    return d_2.d(UsageStatisticsViewModelNames.getViewModelClassName());
  }
}
