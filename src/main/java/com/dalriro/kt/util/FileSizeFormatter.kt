/*
 * Formats a byte count as B, KB, MB or GB with one decimal place, switching unit at each power of
 * 1024.
 */
package com.dalriro.kt.util

import java.text.DecimalFormat

fun formatFileSize(fileS: Long): String {
    val df = DecimalFormat("0.0")
    val fileSizeString: String
    fileSizeString =
        if (fileS >= 1073741824) {
            // For example, 1536 bytes fails the GB and MB checks, reaches the KB branch, and 1536
            // / 1024 = 1.5 gives "1.5KB".
            df.format(fileS / 1073741824f) + "GB"
        } else if (fileS >= 1048576) {
            df.format(fileS / 1048576f) + "MB"
        } else if (fileS >= 1024) {
            df.format(fileS / 1024f) + "KB"
        } else {
            fileS.toString() + "B"
        }
    return fileSizeString
}
