/*
 * Contract that Hilt_NotificationBlockerService casts its component to when injecting fields.
 */
package com.dalriro.service;

public interface NotificationBlockerInjector {
  void inject(NotificationBlockerService service);
}
