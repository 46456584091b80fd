/*
 * Injects the screen receiver through ScreenReceiverInjector on the first onReceive, before
 * BaseReceiver handles the broadcast.
 */
package com.dalriro.receiver;

import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ScreenReceiver extends BaseReceiver {
  private volatile boolean injected = false;
  private final Object lock = new Object();

  protected void inject(Context context) {
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((ScreenReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).inject(UnsafeCasts.<ScreenReceiver>unsafeCast(this));
          // Marked done only after a successful inject, and the outer volatile check skips the
          // lock once this is true.
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
    super.onReceive(context, intent);
  }
}
