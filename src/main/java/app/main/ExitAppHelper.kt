/*
 * Decides whether a back press completes a double press, using the time of the last toast-showing
 * press held in this object.
 */
package app.main

import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.ToastUtils
import kotlin.math.abs

// 用于处理连续双击退出应用事件
object ExitAppHelper {
    private var lastBackPressTime: Long = 0

    fun handleBackPress(): Boolean {
        val timeDiff = System.currentTimeMillis() - lastBackPressTime
        if (abs(timeDiff) >= 3000) {
            lastBackPressTime = System.currentTimeMillis()
            val contentMessage = MainApplication.application.getString(R.string.cl)
            ToastUtils.makeCustomToast(contentMessage).show()
        } else if (abs(timeDiff) < 300) {
            // A press under 300 ms after the stored one returns false and keeps the stored time;
            // from 300 ms up to 3 s it returns true.
            return false
        } else {
            return true
        }
        return false
    }
}
