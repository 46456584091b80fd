/*
 * Base activity that fills AppNotifyActivity's injected fields from an activity component created
 * on first use. The listener registered in the constructor triggers injection once, when the
 * activity receives its context while onCreate runs. The component manager is guarded by a lock
 * and double-checked so that only one manager exists. The ViewModel factory is wrapped so that
 * ViewModels bound in the component can be created.
 */
package com.dalriro.kt.ui.app.notify;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.dalriro.ui.base.BaseActivity;


public abstract class Hilt_AppNotifyActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile for the unlocked read in getComponentManager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before inject is called, so a repeated context callback leaves the fields as they are.
   */
  private boolean injected = false;

  Hilt_AppNotifyActivity() {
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
      ((AppNotifyActivityInjector) generatedComponent()).inject(((AppNotifyActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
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
    // The default factory serves as the fallback for ViewModels without a binding.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
