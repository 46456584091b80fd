/*
 * Listener with an empty onCompleted, used where nothing has to follow the ad.
 */
package com.dalriro.kt.ad

class NoOpShowCompleteListener : AdCompletionListener {
    override fun onCompleted() {}
}
