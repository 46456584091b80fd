/*
 * Entry point that HiltBaseAppFragment casts its component to, so it can inject a BaseAppFragment
 * once.
 */
package com.dalriro.kt.ui.app;

public interface AppFragmentInjector {
  void inject(BaseAppFragment appFragment);
}
