/*
 * Holds the NewMainViewModel class name that NewMainViewModelKey passes to its decoder.
 */
package com.dalriro.kt.ui.main;

public final class NewMainViewModelName {
  public static String getClassName() {
    return "com.dalriro.kt.ui.main.NewMainViewModel";
  }
}
