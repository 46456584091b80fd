/*
 * Holds the HomeViewModel class name that HomeViewModelKey passes to its decoder.
 */
package com.dalriro.kt.ui.home.viewmodel;

public final class HomeViewModelName {
  public static String getClassName() {
    return "com.dalriro.kt.ui.home.viewmodel.HomeViewModel";
  }
}
