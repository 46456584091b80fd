/*
 * Vibrates once or repeatedly with a waveform pattern. It uses VibratorManager's default vibrator
 * on S and later, and the vibrator service before that. It uses VibrationEffect on O and later,
 * and the deprecated pattern call earlier. Nothing happens if no vibrator is returned.
 */
package com.dalriro.kt.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.dalriro.notificationblocker.MainApplication

object VibrationHelper {
    /**
     * times alternates off and on durations in ms, starting with a delay; repeat -1 plays once,
     * and any other value is the index to loop from.
     */
    fun vibrate(times: LongArray = longArrayOf(100, 50, 100, 50), repeat: Int = -1) {
        val context = MainApplication.getApplication()
        val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            vibratorManager?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
        vibrator?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.vibrate(VibrationEffect.createWaveform(times, repeat))
            } else {
                @Suppress("DEPRECATION")
                it.vibrate(times, repeat)
            }
        }
    }
}
