/*
 * Adds Hilt injection to HomeActivity on top of the generic MVP base activity, keeping the
 * presenter type parameter P. A context-available listener registered at construction calls
 * injectActivity. That call injects the instance once through HomeActivityInjector, using a
 * component from a manager created on first request. The default ViewModel factory is wrapped by
 * Hilt's activity factory.
 */
package com.dalriro.kt.ui.home;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_HomeActivity<P extends mvp.Presenter> extends com.dalriro.kt.mvp.BaseMvpActivity<P> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_HomeActivity() {
    super();
    setupInjection();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getActivityComponentManager() {
    // Lazy, double-checked creation: volatile makes the unsynchronized read see a fully built
    // manager, and the lock prevents two managers from being created.
    if (activityComponentManager == null) {
      synchronized (componentManagerLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createActivityComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  protected void injectActivity() {
    // After the first injection, later context callbacks are ignored, so the fields are set only
    // once.
    if (injected) {
      return;
    }
    injected = true;
    ((HomeActivityInjector) generatedComponent()).inject((HomeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }

  // Injects the activity once a context becomes available.
  private void setupInjection() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getActivityComponentManager().generatedComponent();
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createActivityComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

}
