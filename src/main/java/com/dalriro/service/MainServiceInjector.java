/*
 * Contract that Hilt_MainService casts its component to, in order to fill MainService's fields.
 */
package com.dalriro.service;

public interface MainServiceInjector {
  void inject(MainService service);
}
