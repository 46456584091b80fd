/*
 * Static setters that assign the package receiver's two repositories and its coroutine scope
 * directly into its fields.
 */
package com.dalriro.receiver;

import com.dalriro.kt.db.repository.AppRepository;
import com.dalriro.kt.db.repository.PackageUsageRepository;

import kotlinx.coroutines.CoroutineScope;

public final class PackageReceiverFieldInjector {
  /**
   * Each method writes the given value without a null check, so calling it again replaces the
   * earlier value.
   */
  public static void injectRepository(PackageReceiver instance, AppRepository repository) {
    instance.appRepository = repository;
  }

  public static void injectDatabase(PackageReceiver instance,
      PackageUsageRepository database) {
    instance.packageUsageRepository = database;
  }

  public static void injectScope(PackageReceiver instance, CoroutineScope scope) {
    instance.coroutineScope = scope;
  }
}
