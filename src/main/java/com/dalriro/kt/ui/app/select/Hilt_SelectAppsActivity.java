/*
 * Base activity that fills SelectAppsActivity's injected fields from an activity component that is
 * made only when first needed. Its constructor adds a context-available listener, so injection
 * runs once during onCreate, ahead of subclass code. Creation of the component manager is locked
 * and double-checked. The default ViewModel factory is wrapped so that ViewModels bound in the
 * component can be built.
 */
package com.dalriro.kt.ui.app.select;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.dalriro.ui.base.BaseActivity;

public abstract class Hilt_SelectAppsActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so the check outside the lock sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before inject is called, so a second callback does nothing.
   */
  private boolean injected = false;

  Hilt_SelectAppsActivity() {
    registerInjectionListener();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void injectIfNecessary() {
    if (!injected) {
      injected = true;
      ((SelectAppsActivityInjector) generatedComponent()).inject(((SelectAppsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNecessary();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The default factory is the fallback for ViewModels that have no binding in the component.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
