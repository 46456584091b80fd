package com.dalriro.service;

import android.service.notification.NotificationListenerService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

public abstract class Hilt_NotificationBlockerService extends NotificationListenerService implements i9.b_2 {
  /**
   * Volatile is needed for the double-checked lazy init to publish a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_NotificationBlockerService() {
  }

  public final ServiceComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Re-checked under the lock so concurrent first callers still share one manager.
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
  public final Object g() {
    return getComponentManager().generatedComponent();
  }

  /**
   * The flag makes injection happen at most once per instance, even if onCreate is called through
   * several paths.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((NotificationBlockerInjector) g()).inject((NotificationBlockerService) i9.d_2.a(this));
    }
  }

  @Override
  public void onCreate() {
    // Fields are injected before the listener service's own onCreate runs, so they are ready when
    // the service starts using them.
    inject();
    super.onCreate();
  }
}
