/*
 * Contract that the generated component fulfils so that Hilt_NewMainActivity can inject a
 * NewMainActivity.
 */
package com.dalriro.kt.ui.main;

public interface NewMainActivityInjector {
  public void inject(NewMainActivity activityImpl);
}
