/*
 * Injects the package receiver from the application's component on its first broadcast, then
 * passes the broadcast on to BaseReceiver.
 */
package com.dalriro.receiver;

import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PackageReceiver extends BaseReceiver {
    private volatile boolean injected = false;
    private final Object lock = new Object();

    protected void inject(Context context) {
        if (!this.injected) {
            synchronized (this.lock) {
                if (!this.injected) {
                    ((PackageReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).inject((PackageReceiver) UnsafeCasts.unsafeCast(this));
                    // Set only after inject returns, so if injection throws, the next broadcast
                    // tries again. The volatile flag plus the lock keeps concurrent calls from
                    // injecting twice.
                    this.injected = true;
                }
            }
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.inject(context);
        super.onReceive(context, intent);
    }
}
