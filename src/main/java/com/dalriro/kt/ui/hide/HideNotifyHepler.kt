/*
 * Keeps one lazily created, process-wide list of BlockNotify entries that callers append to and
 * read; the getter returns that same live list.
 */
package com.dalriro.kt.ui.hide

import app.block.BlockNotify

class HideNotifyHepler private constructor() {
    companion object {
        val instance: HideNotifyHepler by lazy { HideNotifyHepler() }
    }

    private val blockNotifies = mutableListOf<BlockNotify>()

    fun getBlockNotifies(): List<BlockNotify> {
        return blockNotifies
    }

    fun addBlockNotify(blockNotify: BlockNotify) {
        blockNotifies.add(blockNotify)
    }
}
