/*
 * Empty marker class with no data, kept by @Keep through code shrinking.
 */
package com.dalriro.kt.event

import androidx.annotation.Keep

@Keep
class ThemeEvent
