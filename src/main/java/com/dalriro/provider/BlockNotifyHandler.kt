/*
 * Gives the provider one TableHandler over the blocked-notification table, built once per process
 * behind a lazily created singleton.
 */
package com.dalriro.provider

import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.notificationblocker.MainApplication

/**
 * The blocked notifications (table new_block_list_2 of BlockNotifyDatabase) for the provider.
 */
class BlockNotifyHandler private constructor() {
    /**
     * Lazy, so the Room instance is fetched and the handler built only on the first
     * getTableHandler call.
     */
    private val handler: TableHandler by lazy {
        RoomTableHandler(BlockNotifyDatabase.getInstance(MainApplication.application), "new_block_list_2")
    }

    fun getTableHandler(): TableHandler = handler

    companion object {
        private val single by lazy { BlockNotifyHandler() }

        @JvmStatic
        fun getInstance(): BlockNotifyHandler = single
    }
}
