/*
 * Writes bitmaps to files and keeps per-package icon files in folders under the app's internal
 * files directory, with helpers that delete one file or a whole package folder. The base folder is
 * read once, when the object is first used, so MainApplication must already be set up. Failures
 * come back as an empty path or false.
 */
package com.dalriro.utils

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import com.dalriro.kt.util.deleteFile
import com.dalriro.kt.util.resolveFile
import com.dalriro.notificationblocker.MainApplication
import java.io.File
import java.io.FileOutputStream

object ImageSaver {
    private val appIconDir: File

    fun saveBitmap(bitmap: Bitmap?, absolutePath: String): String {
        if (bitmap == null) return ""
        if (bitmap.isRecycled) return ""
        // Bitmaps with alpha are stored as PNG to keep transparency, others as JPEG at quality
        // 100.
        val compressFormat: CompressFormat = if (bitmap.hasAlpha()) {
            CompressFormat.PNG
        } else {
            CompressFormat.JPEG
        }
        val file = File(absolutePath)
        // Any existing file is deleted first, so the new image replaces it.
        if (file.exists()) {
            file.delete()
        }
        try {
            // use closes the stream either way. A false from compress, or any exception, returns
            // an empty string.
            if (!FileOutputStream(file).use { fout -> bitmap.compress(compressFormat, 100 /* ignored for PNG */, fout) }) {
                return ""
            }
        } catch (e: Exception) {
            return ""
        }
        return file.absolutePath
    }

    /**
     * Creates the package's folder if needed and returns the path inside it, without creating the
     * file. For example, pkgName a.b and name x.png give filesDir/a.b/x.png.
     */
    fun getAppIconPath(pkgName: String, name: String): String {
        val appFilesDir: File = appIconDir.resolveFile(pkgName)
        if (!appFilesDir.exists()) {
            appFilesDir.mkdirs()
        }
        return appFilesDir.resolveFile(name).absolutePath
    }

    // The names some callers use for getAppIconPath, deleteAppIcons and deleteFile.
    fun getSavePath(pkgName: String, name: String): String = getAppIconPath(pkgName, name)
    fun deleteAppFile(pkgName: String): Boolean = deleteAppIcons(pkgName)
    fun delete(path: String): Boolean = deleteFile(path)

    fun deleteAppIcons(pkgName: String): Boolean {
        // An empty name would resolve to the icon base folder itself, so it is refused.
        if (pkgName.length == 0) return false
        val iconsDir = File(appIconDir, pkgName)
        try {
            // Returns true whenever deleteFile does not throw, even if the folder did not exist.
            iconsDir.deleteFile()
            return true
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Returns false for an empty path, a missing file, a failed delete or an exception.
     */
    fun deleteFile(path: String): Boolean {
        if (path.length == 0) return false
        val f = File(path)
        try {
            if (f.exists()) {
                return f.delete()
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Runs on first access to the object and fixes the base folder for all later calls.
     */
    init {
        val app = MainApplication.getApplication()
        appIconDir = app.filesDir
    }
}
