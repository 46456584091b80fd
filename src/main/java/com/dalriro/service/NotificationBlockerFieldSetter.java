/*
 * Writes a NotifyBlockListener straight into a NotificationBlockerService's package-visible
 * blockListener field.
 */
package com.dalriro.service;

public final class NotificationBlockerFieldSetter {
  public static void setListener(NotificationBlockerService instance,
      NotifyBlockListener listener) {
    instance.blockListener = listener;
  }
}
