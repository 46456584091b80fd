package com.dalriro.ui.app;

/**
 * Implemented by the generated component; AbsBaseActivity casts its component to this interface.
 */
public interface AppActivityInjector {
  /**
   * Called once per activity, from AbsBaseActivity.inject(), to fill its injected fields.
   */
  public void injectAppListActivity(AppListActivity appListActivity);
}
