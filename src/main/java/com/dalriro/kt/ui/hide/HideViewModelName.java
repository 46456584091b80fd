/*
 * Holds the HideViewModel class name that HideViewModelKey consumes.
 */
package com.dalriro.kt.ui.hide;

public final class HideViewModelName {
  public static String getClassName() {
    return "com.dalriro.kt.ui.hide.HideViewModel";
  }
}
