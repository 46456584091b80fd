/*
 * Contract that the generated component fulfils so that Hilt_BlockRulesFragment can inject a
 * BlockRulesFragment.
 */
package com.dalriro.kt.ui.main;

public interface BlockRulesFragmentInjector {
  public void inject(BlockRulesFragment fragmentImpl);
}
