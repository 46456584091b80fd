/*
 * Static setters that put the block listener, coroutine scope and usage calculator directly into a
 * ScreenReceiver's fields.
 */
package com.dalriro.receiver;

import com.dalriro.kt.ui.statistics.UsageCalculator;
import com.dalriro.service.NotifyBlockListener;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenReceiverFieldInjector {
  public static void injectListener(ScreenReceiver instance,
      NotifyBlockListener listener) {
    instance.notifyBlockListener = listener;
  }

  public static void injectScope(ScreenReceiver instance, CoroutineScope scope) {
    instance.coroutineScope = scope;
  }

  /**
   * Like the other setters, this stores the argument as given, with no null check, and overwrites
   * any previous calculator.
   */
  public static void injectCalculator(ScreenReceiver instance,
      UsageCalculator usageCalculator) {
    instance.usageCalculator = usageCalculator;
  }
}
