/*
 * Lists the three main tabs as a closed set of singleton objects.
 */
package com.dalriro.kt.ui.main

sealed interface MainTab {

    object HomeTab : MainTab

    object AppsTab : MainTab

    object SettingsTab : MainTab
}
