/*
 * Holds a time value and a count as one parameter object.
 */
package com.dalriro.kt.ui.main

data class BlockRulesParam(
    val time: Long,
    val count: Int,
)
