package com.dalriro.kt.cp.viewmodel;

/**
 * Holds the view model's class name as a plain string constant, so callers can refer to it without
 * loading the class itself.
 */
public final class ClipboardViewModelName {
  /** Fully qualified name of the clipboard view model. */
  public static String getClassName() {
    return "com.dalriro.kt.cp.viewmodel.ClipboardViewModel";
  }
}
