/*
 * Lazily builds one ServiceComponentManager for each NotificationBlockerService instance. In
 * onCreate it casts that manager's component to NotificationBlockerInjector to fill the service's
 * fields once, before NotificationListenerService.onCreate runs.
 */
package com.dalriro.service;

import android.service.notification.NotificationListenerService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NotificationBlockerService extends NotificationListenerService implements GeneratedComponentManager<Object> {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_NotificationBlockerService() {
  }

  /**
   * Double-checked locking: the unlocked null test skips the lock once the manager exists, and the
   * locked retest keeps two threads from each creating one.
   */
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
    // The flag turns repeated calls into no-ops, so fields are injected at most once per instance.
    if (!injected) {
      injected = true;
      ((NotificationBlockerInjector) generatedComponent()).inject(UnsafeCasts.<NotificationBlockerService>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
