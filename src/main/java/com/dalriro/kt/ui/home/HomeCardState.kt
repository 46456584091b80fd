/*
 * Mutable payload of the notify card: listener enabled flag, app count, packages.
 */
package com.dalriro.kt.ui.home

class HomeCardState {
    var enabled = true
    var appCount = 0
    var packages: List<String> = ArrayList()
}
