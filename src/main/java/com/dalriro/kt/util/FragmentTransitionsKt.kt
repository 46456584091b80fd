package com.dalriro.kt.util

import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.Slide

fun Fragment.setTransitions(
    enterTransition: Any? = Slide(Gravity.LEFT).apply { g0(SLIDE_DURATION) },
    exitTransition: Any? = Fade(Fade.OUT).apply { g0(FADE_DURATION) }
) {
    // A null argument passes null through, clearing that transition.
    this.c2(enterTransition)
    this.d2(exitTransition)
}

private const val SLIDE_DURATION = 500L
private const val FADE_DURATION = 350L
