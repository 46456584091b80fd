/*
 * Names four theme modes: Dark, Light, SYSTEM and SCHEDULE.
 */
package com.dalriro.utils

enum class ThemeMode {
    Dark, Light, SYSTEM, SCHEDULE
}
