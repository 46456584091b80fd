/*
 * Serves the widget list. Each onGetViewFactory call builds a new CleanViewsFactory from the
 * Hilt-injected BlockListDao and CoroutineScope, which are injected before the factory is
 * requested.
 */
package com.dalriro.kt.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.usage.dao.BlockListDao
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class CleanRemoteService : Hilt_CleanRemoteService() {
    @Inject
    lateinit var blockListDao: BlockListDao

    @Inject
    lateinit var coroutineScope: CoroutineScope
    override fun onGetViewFactory(intent: Intent?): RemoteViewsService.RemoteViewsFactory {
        return CleanViewsFactory(blockListDao, coroutineScope)
    }
}
