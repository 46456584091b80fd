package com.dalriro.kt.ad

/**
 * Fixed to false, so isDebug always returns false.
 */
object AdDebugFlags {
    private val DEBUG: Boolean = false

    fun isDebug(): Boolean = DEBUG
}
