/*
 * Contract that the generated component fulfils so that Hilt_MainAppListFragment can inject a
 * MainAppListFragment.
 */
package com.dalriro.kt.ui.main;

public interface MainAppListFragmentInjector {
  public void inject(MainAppListFragment fragmentImpl);
}
