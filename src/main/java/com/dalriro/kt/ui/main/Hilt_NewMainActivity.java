/*
 * Integrates NewMainActivity with Hilt. Construction registers a context-available listener, and
 * when a context arrives the listener injects the activity via NewMainActivityInjector. The
 * injector comes from the generated component of a manager created on first request. The injected
 * flag allows one injection per instance. The default ViewModel factory is swapped for Hilt's
 * activity factory wrapping the inherited one.
 */
package com.dalriro.kt.ui.main;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_NewMainActivity extends com.dalriro.ui.base.BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_NewMainActivity() {
    super();
    setupInjection();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getActivityComponentManager() {
    // The volatile read skips the lock once the manager is set, and the locked recheck keeps
    // concurrent first calls from building two managers.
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
    // Skips injection when the context callback fires again for the same instance.
    if (injected) {
      return;
    }
    injected = true;
    ((NewMainActivityInjector) generatedComponent()).inject((NewMainActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
