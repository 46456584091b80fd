/*
 * Holds the EmptyViewModel class name that EmptyViewModelKey consumes.
 */
package com.dalriro.kt.ui.main;

public final class EmptyViewModelName {
  public static String getClassName() {
    return "com.dalriro.kt.ui.main.EmptyViewModel";
  }
}
