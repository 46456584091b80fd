/*
 * Pairs a total count with a list of top AppDetail entries.
 */
package com.dalriro.kt.ui.main

import model.AppDetail

data class BlockRulesResult(
    val totalCount: Int,
    val topList: List<AppDetail>,
)
