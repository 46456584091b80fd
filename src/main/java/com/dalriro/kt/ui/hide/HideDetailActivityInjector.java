/*
 * Contract that the generated component fulfils so that Hilt_HideDetailActivity can inject a
 * HideDetailActivity.
 */
package com.dalriro.kt.ui.hide;

public interface HideDetailActivityInjector {
  public void inject(HideDetailActivity activityImpl);
}
