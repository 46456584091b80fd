/*
 * Contract that the generated component fulfils so that Hilt_MainEmptyFragment can inject a
 * MainEmptyFragment.
 */
package com.dalriro.kt.ui.main;

public interface MainEmptyFragmentInjector {
  public void inject(MainEmptyFragment fragmentImpl);
}
