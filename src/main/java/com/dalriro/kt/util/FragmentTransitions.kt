/*
 * Sets a fragment's enter and exit transitions, defaulting to a 500 ms slide in from the left and
 * a 350 ms fade out; passing null clears either one.
 */
package com.dalriro.kt.util

import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.Slide

fun Fragment.setTransitions(
    enterTransition: Any? = Slide(Gravity.LEFT).apply { setDuration(SLIDE_DURATION) },
    exitTransition: Any? = Fade(Fade.OUT).apply { setDuration(FADE_DURATION) }
) {
    this.setEnterTransition(enterTransition)
    this.setExitTransition(exitTransition)
}

private const val SLIDE_DURATION = 500L
private const val FADE_DURATION = 350L
