/*
 * Contract that the generated component fulfils so that Hilt_HomeActivity can inject a
 * HomeActivity.
 */
package com.dalriro.kt.ui.home;

public interface HomeActivityInjector {
  public void inject(HomeActivity activityImpl);
}
