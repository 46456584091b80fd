/*
 * Exposes a fixed debug switch, set to false, through a read-only property.
 */
package com.dalriro.kt.ad

object AdDebugFlags {
    private val DEBUG: Boolean = false

    val isDebug: Boolean get() = DEBUG
}
