package com.dalriro.kt.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

fun Throwable.report(msg: String = "") {
    // Wrapping keeps the original as the cause while adding the message.
    val e = if (msg.isNotEmpty()) IllegalStateException(msg, this) else this
    // Recorded as a non-fatal report; nothing is thrown back to the caller.
    FirebaseCrashlytics.getInstance().recordException(e)
}

// The call form report(e) / report(e, msg) that the services use.
@JvmName("reportThrowable")
fun report(e: Throwable, msg: String = "") = e.report(msg)
