/*
 * Holds SelectViewModel's fully qualified class name as a string, for use as a ViewModel key.
 */
package com.dalriro.kt.ui.app.select;

public final class SelectViewModelKeys {
  public static String getViewModelClassName() {
    return "com.dalriro.kt.ui.app.select.SelectViewModel";
  }
}
