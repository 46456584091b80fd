/*
 * Single-method callback interface for signalling completion through onCompleted.
 */
package com.dalriro.kt.ad

interface AdCompletionListener {
    fun onCompleted()
}
