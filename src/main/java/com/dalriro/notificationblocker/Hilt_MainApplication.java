/*
 * Builds the app-wide component and injects the application with it at startup. The manager is
 * created along with the instance. Its supplier assembles AppComponentImpl with an
 * ApplicationContextModule wrapping this application, and generatedComponent returns the component
 * that supplier built.
 */
package com.dalriro.notificationblocker;

import androidx.multidex.MultiDexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class Hilt_MainApplication extends MultiDexApplication implements GeneratedComponentManager {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return AppComponentImpl.builder()
          .setModule(new ApplicationContextModule(Hilt_MainApplication.this))
          .build();
    }
  });

  @Override
  public void onCreate() {
    ((MainApplicationInjector) generatedComponent()).inject(UnsafeCasts.<MainApplication>unsafeCast(this));
    // Runs after the injector call, so fields are set before base application startup continues.
    super.onCreate();
  }

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
