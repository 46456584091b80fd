/*
 * Static helpers that assign MainService's repository, coroutine scope and permanent-notification
 * fields from outside the class; they write the fields directly, so those fields must stay visible
 * to this package.
 */
package com.dalriro.service;

import com.dalriro.kt.db.repository.AppRepository;
import com.dalriro.ui.notify.PermanentNotify;

import kotlinx.coroutines.CoroutineScope;

public final class MainServiceFieldSetter {
  public static void setRepository(MainService instance, AppRepository repository) {
    instance.appInfoRepository = repository;
  }

  public static void setScope(MainService instance, CoroutineScope scope) {
    instance.coroutineScope = scope;
  }

  public static void setPermanentNotify(MainService instance, PermanentNotify permanentNotify) {
    instance.permanentNotify = permanentNotify;
  }
}
