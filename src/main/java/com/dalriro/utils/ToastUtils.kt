package com.dalriro.utils

import android.content.Context
import android.widget.Toast
import com.dalriro.notificationblocker.MainApplication

/**
 * Short toasts. makeCustomToast needs only the text: it is made on the application, so it can be
 * called from anywhere. Callers call show() on the result.
 */
object ToastUtils {
    /**
     * Always LENGTH_SHORT; there is no long variant here.
     */
    fun makeText(context: Context, text: String): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)

    /**
     * The application context keeps no activity alive while the toast shows.
     */
    fun makeCustomToast(text: String): Toast = makeText(MainApplication.application, text)

    // The form some callers use to reach this object.
    fun getInstance(): ToastUtils = this
}
