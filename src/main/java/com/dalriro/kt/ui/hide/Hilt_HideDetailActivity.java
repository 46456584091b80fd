/*
 * Hooks HideDetailActivity into Hilt. A listener added in the constructor runs injectActivity once
 * a context is available. That call casts the generated component, which is obtained from a
 * manager built lazily, to HideDetailActivityInjector and injects this instance. A flag keeps
 * injection to a single pass. The default ViewModel factory is routed through Hilt.
 */
package com.dalriro.kt.ui.hide;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_HideDetailActivity extends com.dalriro.ui.base.BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_HideDetailActivity() {
    super();
    setupInjection();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getActivityComponentManager() {
    // The unlocked check avoids locking on every call; the second check inside the lock keeps a
    // single manager if two threads arrive together, and volatile publishes the finished object.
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
    // Guards against a second injection if the context callback fires again for the same instance.
    if (injected) {
      return;
    }
    injected = true;
    ((HideDetailActivityInjector) generatedComponent()).inject((HideDetailActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
