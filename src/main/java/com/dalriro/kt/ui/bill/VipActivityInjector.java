/*
 * Contract that the generated component fulfils so that Hilt_VipActivity can inject a VipActivity.
 */
package com.dalriro.kt.ui.bill;

public interface VipActivityInjector {
  public void inject(VipActivity activityImpl);
}
