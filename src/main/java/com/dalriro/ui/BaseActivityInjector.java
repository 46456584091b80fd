package com.dalriro.ui;

/**
 * Implemented by the generated component; Hilt_SplashActivity casts its component to this
 * interface.
 */
public interface BaseActivityInjector {
  /**
   * Called once per activity, from Hilt_SplashActivity.inject(), to fill its injected fields.
   */
  public void injectSplashActivity(SplashActivity splashActivity);
}
