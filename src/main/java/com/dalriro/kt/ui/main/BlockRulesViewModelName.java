/*
 * Holds the BlockRulesViewModel class name that BlockRulesViewModelKey consumes.
 */
package com.dalriro.kt.ui.main;

public final class BlockRulesViewModelName {
  public static String getClassName() {
    return "com.dalriro.kt.ui.main.BlockRulesViewModel";
  }
}
