/*
 * Holds the fully qualified AppListViewModel class name that AppListViewModelKey hands to its
 * decoder.
 */
package com.dalriro.kt.ui.app.viewmodel;

public final class AppListViewModelName {
  public static String getClassName() {
    return "com.dalriro.kt.ui.app.viewmodel.AppListViewModel";
  }
}
