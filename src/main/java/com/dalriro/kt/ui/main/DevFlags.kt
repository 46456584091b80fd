/*
 * Declares a top-level Boolean flag, isDevFlagEnabled, set to false.
 */
package com.dalriro.kt.ui.main

val isDevFlagEnabled: Boolean = false
