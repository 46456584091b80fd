/*
 * Registers the crash and error report listeners with FeatureManager, each tied to its feature,
 * but only when g_2.k() returns true.
 */
package reporting

import com.facebook.g_2
import com.facebook.internal.FeatureManager

object ReportingFeatures {
    @JvmStatic
    fun init() {
        // Returning here skips both registrations, so neither listener is ever called.
        if (!g_2.k()) {
            return
        }
        FeatureManager.a(
            FeatureManager.Feature.CrashReport, CrashReportListener)
        FeatureManager.a(
            FeatureManager.Feature.ErrorReport, ErrorReportListener)
    }
}
