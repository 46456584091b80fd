/*
 * Holds the VipViewModel class name that VipViewModelKey consumes.
 */
package com.dalriro.kt.ui.bill;

public final class VipViewModelName {
  public static String getClassName() {
    return "com.dalriro.kt.ui.bill.VipViewModel";
  }
}
