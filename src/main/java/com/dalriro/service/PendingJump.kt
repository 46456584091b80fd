/*
 * Mutable pair of a notification id and its content PendingIntent.
 */
package com.dalriro.service

import android.app.PendingIntent

class PendingJump {
    var notifyId: Int = 0
    var contentIntent: PendingIntent? = null
}
