/*
 * Wires VipActivity into Hilt. The constructor registers a context-available listener, and that
 * listener injects the activity through a component manager created on first use. The injected
 * flag limits injection to once per instance. The default ViewModel factory is wrapped so that
 * ViewModels supplied by Hilt resolve for this activity.
 */
package com.dalriro.kt.ui.bill;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_VipActivity extends com.dalriro.ui.base.BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_VipActivity() {
    super();
    setupInjection();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getActivityComponentManager() {
    // Double-checked locking: the volatile field lets later reads skip the lock once the manager
    // exists, and the lock stops two racing threads from each building a manager.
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
    // Repeat context callbacks return here, so the component never injects the same instance
    // twice.
    if (injected) {
      return;
    }
    injected = true;
    ((VipActivityInjector) generatedComponent()).inject((VipActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
