/*
 * Gives MainService a lazily built ServiceComponentManager for each instance. In onCreate it uses
 * the component that manager exposes to fill MainService's fields once, before Service.onCreate
 * runs.
 */
package com.dalriro.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MainService extends Service implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so the unlocked read in getComponentManager sees a fully built manager without
   * taking the lock.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_MainService() {
  }

  public final ServiceComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so any later call to inject does nothing.
      injected = true;
      ((MainServiceInjector) generatedComponent()).inject(UnsafeCasts.<MainService>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes first, so subclass code that runs after super.onCreate() already sees its
    // fields set.
    inject();
    super.onCreate();
  }
}
