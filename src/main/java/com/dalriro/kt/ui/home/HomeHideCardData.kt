package com.dalriro.kt.ui.home

/**
 * count is the number of apps involved; hidden chooses which subtitle text and styling HideVH uses.
 */
data class HomeHideCardData(val count: Int, val hidden: Boolean)
