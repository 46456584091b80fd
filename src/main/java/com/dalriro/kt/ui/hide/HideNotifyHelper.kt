/*
 * Process-wide singleton holding a set of BlockNotify, so equal entries are kept once. Every read
 * and write goes through one ReentrantLock. getNotifies returns a copied list, so callers can
 * iterate it outside the lock while other threads add or remove entries.
 */
package com.dalriro.kt.ui.hide

import app.block.BlockNotify
import java.util.concurrent.locks.ReentrantLock

class HideNotifyHelper private constructor() {

    private val notifies = mutableSetOf<BlockNotify>()

    private val lock = ReentrantLock()

    fun getNotifies(): List<BlockNotify> {
        try {
            lock.lock()
            return notifies.toList()
        } finally {
            lock.unlock()
        }
    }

    fun removeNotify(blockNotify: BlockNotify) {
        try {
            lock.lock()
            notifies.remove(blockNotify)
        } finally {
            lock.unlock()
        }
    }

    fun addNotify(blockNotify: BlockNotify) {
        try {
            lock.lock()
            notifies.add(blockNotify)
        } finally {
            lock.unlock()
        }
    }

    companion object {
        /**
         * lazy creates the single instance on first access to instance.
         */
        private val instanceLazy = lazy { HideNotifyHelper() }
        val instance: HideNotifyHelper
            get() {
                return instanceLazy.value
            }
    }
}
