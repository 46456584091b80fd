/*
 * Contract that the generated component fulfils so that Hilt_MainGroupAppFragment can inject a
 * MainGroupAppFragment.
 */
package com.dalriro.kt.ui.main;

public interface MainGroupAppFragmentInjector {
  public void inject(MainGroupAppFragment fragmentImpl);
}
