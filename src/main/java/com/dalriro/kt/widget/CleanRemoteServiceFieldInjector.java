/*
 * Static setters that write the block-list DAO and the coroutine scope straight into a
 * CleanRemoteService's fields, replacing any earlier value.
 */
package com.dalriro.kt.widget;

import app.usage.dao.BlockListDao;

import kotlinx.coroutines.CoroutineScope;

public final class CleanRemoteServiceFieldInjector {
  public static void injectRepository(CleanRemoteService instance, BlockListDao repository) {
    instance.blockListDao = repository;
  }

  public static void injectScope(CleanRemoteService instance, CoroutineScope scope) {
    instance.coroutineScope = scope;
  }
}
