/*
 * Feature callback that acts once crash reporting is reported as enabled. It turns on
 * CrashReportHandler, then the crash shield and thread check handlers, each only if its own
 * feature check passes.
 */
package reporting

import com.facebook.internal.FeatureManager
import crashreport.CrashReportHandler
import crashshield.CrashShieldHandler
import threadcheck.ThreadCheckHandler

internal object CrashReportListener : FeatureManager.a_2 {

    override fun a(enabled: Boolean) {
        // A false value returns at once, so nothing is enabled.
        if (!enabled) return
        CrashReportHandler.Companion.enable()
        // Crash shield is switched on in two places, CrashShieldFeature and CrashShieldHandler,
        // and both only when FeatureManager.g returns true for CrashShield.
        if (FeatureManager.g(FeatureManager.Feature.CrashShield)) {
            CrashShieldFeature.enable()
            CrashShieldHandler.enable()
        }
        if (FeatureManager.g(FeatureManager.Feature.ThreadCheck)) {
            ThreadCheckHandler.enable()
        }
    }
}
