package com.dalriro.ui.splash;

/**
 * Implemented by the generated component; BaseSplashFragment casts its component to this
 * interface.
 */
public interface SplashFragmentInjector {
  /**
   * Called once per fragment, from BaseSplashFragment.inject(), to fill its injected fields.
   */
  public void injectSplashGuideFragment(SplashGuideFragment splashGuideFragment);
}
