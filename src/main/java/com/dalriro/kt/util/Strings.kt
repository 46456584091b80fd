@file:JvmName("Strings")

package com.dalriro.kt.util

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

fun SpannableString.bold(start: Int, end: Int): SpannableString {
    this.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun SpannableString.foregroundColor(color: Int, start: Int, end: Int): SpannableString {
    this.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * Styles only the first occurrence of text in this string; if it is absent, the result is
 * unstyled.
 */
fun String.colorful(text: String, color: Int, onClick: ((View) -> Unit)?) =
    applySpans(this, text, { spannable, start, end ->
        spannable
            .clickable(start, end, onClick)
            .foregroundColor(color, start, end)
            .bold(start, end)
            .underline(start, end)

    })

/**
 * A null listener adds no span, so the text is not clickable.
 */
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

/**
 * dip true means size is read as density-independent pixels rather than pixels.
 */
fun SpannableString.absoluteSize(size: Int, dip: Boolean, start: Int, end: Int): SpannableString {
    this.setSpan(AbsoluteSizeSpan(size, dip), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun SpannableString.underline(start: Int, end: Int): SpannableString {
    this.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * Every span lambda gets the same range, so text "ok" inside "say ok" gives start 4, end 6.
 */
@SafeVarargs
fun applySpans(
    s: String, text: String, vararg spans: (SpannableString, Int, Int) -> Unit
): SpannableString {
    val spannable = SpannableString(s)
    val start = s.indexOf(text)
    if (start == -1) return spannable
    val end = start + text.length
    spans.forEach {
        it.invoke(spannable, start, end)
    }
    return spannable
}

/**
 * Each app entry is followed by a blank line, and the entry for this app always comes last.
 */
fun buildAppListMessage(apps: Collection<ShareApp>): String {
    var builder = ""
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
 * The package name fills the id query parameter unencoded.
 */
fun playStoreUrl(pkgName: String) = "https://play.google.com/store/apps/details?id=%s".format(pkgName)
