/*
 * Copies, deletes and shares files, and finds a cache folder for APKs. Every copy helper checks
 * the target first: if it exists and overwrite is false, the callback runs at once with the target
 * path on the caller's thread. Otherwise the async forms run the copy on AppExecutors.diskIO and
 * call back from that thread. The callback runs only when the source exists and the copy leaves a
 * file at the target.
 */
@file:JvmName("FileUtils")

package com.dalriro.kt.util

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.AppExecutors
import com.dalriro.utils.PackageUtils
import java.io.File

/**
 * Runs on the calling thread; if the source is missing, the callback is never called.
 */
fun File.copySyncTo(path: String, overwrite: Boolean = false, callback: (String) -> Unit = {}) {
    val newFile = File(path)
    if (newFile.exists() && !overwrite) {
        callback(path)
        return
    }
    if (exists()) {
        val targetFile = copyTo(newFile, overwrite)
        if (targetFile.exists()) {
            callback(path)
        }
    }
}

/**
 * copy file
 * Note *** use that must be careful if you copy folder
 */
fun File.copyFileAsync(path: String, overwrite: Boolean, callback: (String) -> Unit) {
    val newFile = File(path)
    if (newFile.exists() && !overwrite) {
        callback(path)
        return
    }
    AppExecutors.diskIO.execute {
        copyFileSync(path, overwrite, callback)
    }
}

/**
 * Works like copyFileAsync, with the receiver string taken as the source path.
 */
fun String.copyPathAsync(path: String, overwrite: Boolean, callback: (String) -> Unit) {
    val newFile = File(path)
    if (newFile.exists() && !overwrite) {
        callback(path)
        return
    }
    AppExecutors.diskIO.execute {
        copyPathSync(path, overwrite, callback)
    }
}

private fun File.copyFileSync(path: String, overwrite: Boolean, callback: (String) -> Unit) {
    if (exists()) {
        // Kotlin's copyTo creates only an empty directory when the source is a directory, so
        // folder contents are not copied.
        val targetFile = copyTo(File(path), overwrite)
        if (targetFile.exists()) {
            callback(path)
        }
    }
}

private fun String.copyPathSync(path: String, overwrite: Boolean, callback: (String) -> Unit) {
    if (File(this).exists()) {
        val targetFile = File(this).copyTo(File(path), overwrite)
        if (targetFile.exists()) {
            callback(path)
        }
    }
}

fun File.deleteFile() {
    if (isDirectory) {
        deleteRecursively()
    } else {
        this.delete()
    }
}

fun Context.getApkDir(): File {
    // Falls back to the external storage root when externalCacheDir is null, and creates the
    // folder if it is missing.
    val file = externalCacheDir?.resolveFile("apks") ?: Environment.getExternalStorageDirectory().resolveFile("apks")
    if (!file.exists()) {
        file.mkdirs()
    }
    return file
}

fun File.shareFile(
    text: String = "",
    subject: String = "",
    fileType: String = "application/vnd.android.package-archive"
): Boolean {
    val context = MainApplication.getApplication()
    val shareIntent = Intent(Intent.ACTION_SEND)
    try {
        // The authority must match a FileProvider declared as packageName plus ".fileprovider". If
        // getUriForFile rejects the file, the error is reported and the chooser still opens,
        // without a stream or type.
        var uri =
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", this)
        shareIntent.type = fileType.takeIf { it.isNotEmpty() } ?: "application/vnd.android.package-archive"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
    } catch (ignore: IllegalArgumentException) {
        ignore.report()
    }
    if (text.isNotEmpty()) {
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
    }
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    val chooser = Intent.createChooser(shareIntent, context.getString(R.string.ef))
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Lets the chosen app read the content URI.
    chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return PackageUtils.startApp(context, chooser)
}

fun File.resolveFile(name: String) = File(this, name)
