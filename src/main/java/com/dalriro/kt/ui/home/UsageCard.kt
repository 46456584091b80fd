/*
 * Mutable holder for a usage card's texts, placeholders until assigned.
 */
package com.dalriro.kt.ui.home

class UsageCard {
    var timeText: String = "--"
    var countText: String = "--"
}
