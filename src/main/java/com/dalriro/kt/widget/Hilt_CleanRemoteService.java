/*
 * Injects the remote-views service through CleanRemoteServiceInjector when the service is created.
 * It uses a ServiceComponentManager that is built once, on first use, under a lock.
 */
package com.dalriro.kt.widget;

import android.widget.RemoteViewsService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CleanRemoteService extends RemoteViewsService implements GeneratedComponentManager {
    /**
     * Volatile so the double-checked getter never hands out a half-built manager.
     */
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_CleanRemoteService() {}

    public final ServiceComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected void inject() {
        if (!this.injected) {
            // Set before the injector runs, so repeated calls inject only once.
            this.injected = true;
            ((CleanRemoteServiceInjector) this.generatedComponent()).inject((CleanRemoteService) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate so fields are set before the base service's
        // creation work runs.
        this.inject();
        super.onCreate();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }
}
