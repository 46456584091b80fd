/*
 * Gathers diagnostics about the device, Google Play services and an optional billing result,
 * writes them to a log file in the app's directory and hands that file to CommonApi as a feedback
 * email attachment. The work runs in viewModelScope on the injected dispatcher, so it is cancelled
 * when the ViewModel is cleared and the caller picks the thread. The billing response code is
 * turned into a readable name by a local lookup.
 */
package com.dalriro.kt.ui.bill

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.dalriro.kt.util.getApkDir
import com.dalriro.notifyblocker.R
import com.dalriro.utils.CommonApi
import com.dalriro.utils.SharePrefUtils
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps a Context for the ViewModel's whole life; the lint warning about leaking it is suppressed.
 */
class VipViewModel(@SuppressLint("StaticFieldLeak") private val context: Context,
                   private val dispatcher: CoroutineDispatcher) : ViewModel() {

    // Writes device, Play services and billing details to a log file and sends it as a feedback attachment.
    fun feedback(billingResult: BillingResult?) {
        viewModelScope.launch {
            // Status checks, file creation and writing all run inside withContext, so the
            // dispatcher passed in decides the thread for the disk work.
            withContext(dispatcher) {
                val status = GoogleApiAvailability.getInstance()
                // Wraps the availability status code so isSuccess and errorCode can be read below.
                val result = ConnectionResult(status.isGooglePlayServicesAvailable(context))
                val remoteVersion = status.getClientVersion(context)
                val localVersion = status.getApkVersion(context)

                // One entry per line, except that the Play services result is appended without a
                // break, so the next formatted string shares its line.
                val builder = StringBuilder()
                        .appendLine(context.getString(R.string.cx, Build.MODEL))
                        .appendLine(context.getString(R.string.cw, Build.VERSION.SDK_INT))
                        .append("google service: $result")
                        .appendLine(context.getString(R.string.cv, "4.7.5"))
                        .also {
                            // The error text is added only when Play services reports a status
                            // other than success.
                            if (!result.isSuccess) {
                                it.append("\ngoogle error: ${status.getErrorString(result.errorCode)}")
                            }
                        }
                        .append("\nclient version: $remoteVersion")
                        .append("\napk version: $localVersion")
                        .also {
                            // With a null billingResult the billing code and message lines are
                            // left out.
                            billingResult?.apply {
                                it.append("\nbilling code: ${responseCodeToString(this)}")
                                        .append("\nbilling error msg: $debugMessage")
                            }
                        }
                        .append("\ndonated: ${SharePrefUtils.getInstance().isDonated}")
                // Any earlier log is deleted and a fresh empty file is created, so each report
                // holds only this run's text.
                val f = File(context.getApkDir(), "log.text").apply {
                    if (exists()) {
                        delete()
                    }
                    createNewFile()
                }
                // The text is fully written as UTF-8 before the path is handed on, so the
                // attachment is complete when sending starts.
                f.writeText(builder.toString(), Charsets.UTF_8)
                CommonApi
                        .sendFeedbackEmailWithAttachment(
                                context.getString(R.string.g5),
                                "",
                                f.absolutePath)
            }
        }
    }

    /**
     * Maps each listed BillingResponseCode to a lowercase name, e.g. USER_CANCELED gives
     * "user_canceled"; any code not listed becomes "other".
     */
    private fun responseCodeToString(res: BillingResult): String =
            when (res.responseCode) {
                BillingResponseCode.BILLING_UNAVAILABLE -> "billing_unavailable"
                BillingResponseCode.DEVELOPER_ERROR -> "developer_error"
                BillingResponseCode.ERROR -> "error"
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> "feature_not_supported"
                BillingResponseCode.ITEM_ALREADY_OWNED -> "item_already_owned"
                BillingResponseCode.ITEM_NOT_OWNED -> "item_not_owned"
                BillingResponseCode.ITEM_UNAVAILABLE -> "item_unavailable"
                BillingResponseCode.OK -> "ok"
                BillingResponseCode.SERVICE_DISCONNECTED -> "service_disconnected"
                BillingResponseCode.SERVICE_TIMEOUT -> "service_timeout"
                BillingResponseCode.SERVICE_UNAVAILABLE -> "service_unavailable"
                BillingResponseCode.USER_CANCELED -> "user_canceled"
                else -> "other"
            }
}
