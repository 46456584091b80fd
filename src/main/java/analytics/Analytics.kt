package analytics

import android.os.Bundle
import android.util.Log

/**
 * App events. No analytics service is part of the app: each event is written to the log, with its
 * parameters.
 */
class Analytics private constructor() {

    fun logEvent(event: String) = write(event, null)

    fun logEvent(event: String, params: Bundle?) = write(event, params)

    fun logEventWithValue(event: String, value: String) = write(event, Bundle().apply { putString("value", value) })

    // The events that callers mark with true are flagged as immediate in the log line.
    fun logEvent(event: String, params: Bundle?, immediate: Boolean) =
        write(if (immediate) "$event (immediate)" else event, params)

    /**
     * value may be null here. The Bundle keeps it, and it is logged as value=null.
     */
    fun logEvent(event: String, value: String?, immediate: Boolean) =
        logEvent(event, Bundle().apply { putString("value", value) }, immediate)

    // The other names callers use for the members above.
    fun logEventWithParams(event: String, params: Bundle?) = logEvent(event, params)
    fun logEventValue(event: String, value: String) = logEventWithValue(event, value)
    fun logValue(event: String, value: String) = logEventWithValue(event, value)
    fun logEvents(event: String) = logEvent(event)
    fun event(event: String) = logEvent(event)

    private fun write(event: String, params: Bundle?) {
        // Bundle.get reads a value of any type. With no params, or an empty Bundle, the event name
        // is logged alone.
        val values = params?.keySet()?.joinToString(", ") { "$it=${params.get(it)}" }
        Log.i(TAG, if (values.isNullOrEmpty()) event else "$event {$values}")
    }

    companion object {
        private const val TAG = "Analytics"

        @get:JvmName("instance")
        val instance: Analytics by lazy { Analytics() }
        @JvmStatic fun getInstance(): Analytics = instance
        fun get(): Analytics = instance
    }
}
