/*
 * Builds styled text and share messages. Each span helper sets one span over [start, end) and
 * returns the same SpannableString, so calls chain. applySpans finds a substring and passes its
 * range to every span function it is given; colorful uses it to make a phrase clickable, colored,
 * bold and underlined. The message builders fill string resources with Play Store links, and
 * shareText sends plain text through a chooser.
 */
@file:JvmName("Strings")

package com.dalriro.kt.util

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.dalriro.kt.ui.app.manager.ShareApp
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.PackageUtils

fun SpannableString.bold(start: Int, end: Int): SpannableString {
    this.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun SpannableString.foregroundColor(color: Int, start: Int, end: Int): SpannableString {
    this.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * A null onClick still colors, bolds and underlines the phrase but adds no click handler. A
 * ClickableSpan usually reacts only when the TextView has a movement method such as
 * LinkMovementMethod.
 */
fun String.colorful(text: String, color: Int, onClick: ((View) -> Unit)?) =
    applySpans(this, text, { spannable, start, end ->
        spannable
            .clickable(start, end, onClick)
            .foregroundColor(color, start, end)
            .bold(start, end)
            .underline(start, end)

    })

fun SpannableString.clickable(start: Int, end: Int, listener: ((View) -> Unit)?): SpannableString {
    listener?.let {
        this.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                it.invoke(widget)
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}

fun SpannableString.absoluteSize(size: Int, dip: Boolean, start: Int, end: Int): SpannableString {
    this.setSpan(AbsoluteSizeSpan(size, dip), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun SpannableString.underline(start: Int, end: Int): SpannableString {
    this.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

@SafeVarargs
fun applySpans(
    s: String, text: String, vararg spans: (SpannableString, Int, Int) -> Unit
): SpannableString {
    val spannable = SpannableString(s)
    // Only the first occurrence is styled: with s = "Tap here, here" and text = "here", start is 4
    // and end is 8.
    val start = s.indexOf(text)
    // When there is no match, the text is returned unstyled and no span function runs.
    if (start == -1) return spannable
    val end = start + text.length
    spans.forEach {
        it.invoke(spannable, start, end)
    }
    return spannable
}

// The receiver form that callers use: "text".applySpans(part) { start, end -> bold(start, end) }.
fun String.applySpans(text: String, span: SpannableString.(Int, Int) -> Unit): SpannableString =
    applySpans(this, text, { spannable, start, end -> spannable.span(start, end) })

fun buildAppListMessage(apps: Collection<ShareApp>): String {
    var builder = ""
    // Each app is added through string gt with its name and store link, followed by a blank line;
    // a final gx entry then adds string al and this app's own link.
    for (app in apps) {
        builder += MainApplication.getApplication().getString(R.string.gt,
            app.name,
            playStoreUrl(app.pkgName)
        ) + "\n\n"
    }
    builder += MainApplication.getApplication().getString(
        R.string.gx,
        MainApplication.getApplication().getString(R.string.al),
        playStoreUrl("com.dalriro.notifyblocker")
    )
    return builder
}

fun buildShareText(pkgName: String): String {
    var builder = ""
    builder += "${MainApplication.getApplication().getString(R.string.gr, playStoreUrl(pkgName))}"
    return builder
}

/**
 * Opens the share sheet for plain text from the application; returns whether it started.
 */
fun shareText(text: String, subject: String = ""): Boolean {
    val context = MainApplication.getApplication()
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, text)
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    // FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from the application
    // context, not an activity.
    val chooser = Intent.createChooser(intent, context.getString(R.string.ef))
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return PackageUtils.startApp(context, chooser)
}

fun playStoreUrl(pkgName: String) = "https://play.google.com/store/apps/details?id=%s".format(pkgName)
