/*
 * Contract that the generated component fulfils so that Hilt_BlockedNotifyFragment can inject a
 * BlockedNotifyFragment.
 */
package com.dalriro.kt.ui.main;

public interface BlockedNotifyFragmentInjector {
  public void inject(BlockedNotifyFragment fragmentImpl);
}
