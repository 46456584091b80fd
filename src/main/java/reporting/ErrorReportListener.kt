/*
 * Callback that enables ErrorReportHandler when given true and does nothing when given false.
 */
package reporting

import com.facebook.internal.FeatureManager
import errorreport.ErrorReportHandler

internal object ErrorReportListener : FeatureManager.a_2 {

    override fun a(enabled: Boolean) {
        if (!enabled) return
        ErrorReportHandler.enable()
    }
}
