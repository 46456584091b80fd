/*
 * Supplies the usage-statistics activity with its dependencies as it is created. A listener added
 * in the constructor calls inject when a Context becomes available. inject fetches the activity
 * component from a lazily built ActivityComponentManager and passes the activity to
 * UsageStatisticsActivityInjector. The same manager also backs generatedComponent and the
 * view-model factory.
 */
package com.dalriro.kt.ui.statistics;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.dalriro.ui.base.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_UsageStatisticsActivity extends BaseActivity implements GeneratedComponentManager {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_UsageStatisticsActivity() {
    registerInjectionListener();
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the unlocked check skips the lock once the manager is set, and the
    // locked check stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Flipped before the injector call, so later calls to inject do nothing.
      injected = true;
      ((UsageStatisticsActivityInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {

      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models resolve through the activity component, and others go to the inherited
    // factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
