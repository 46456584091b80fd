/*
 * Base activity that fills FloatMsgActivity's injected fields from a lazily created activity
 * component. The constructor registers a context-available listener, so injection happens once,
 * while onCreate runs, before subclass code needs those fields. The component manager is built on
 * first use under its own lock. The default ViewModel factory is wrapped so that ViewModels bound
 * in the component can be created.
 */
package com.dalriro.kt.floatbox;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.dalriro.ui.base.BaseActivity;


public abstract class Hilt_FloatMsgActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile for the unlocked check in getComponentManager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before inject is called, so a repeated context callback does not inject twice.
   */
  private boolean injected = false;

  Hilt_FloatMsgActivity() {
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
      ((FloatMsgActivityInjector) generatedComponent()).inject(((FloatMsgActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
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
    // The default factory is passed in as the fallback for ViewModels that are not bound in the
    // component.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
