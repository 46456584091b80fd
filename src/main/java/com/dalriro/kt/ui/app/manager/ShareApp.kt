/*
 * Holds one installed app's metadata and a mutable selection flag. Identity is the package name
 * alone, so equals and hashCode ignore every other field.
 */
package com.dalriro.kt.ui.app.manager

class ShareApp(val name: String,
               val pkgName: String,
               val isSys: Boolean,
               val apkPath: String,
               val versionName: String,
               @Suppress("UNUSED") val versionCode: Long,
               val apkSize: Long,
               @Suppress("UNUSED") val installTime: Long,
               @Suppress("UNUSED") val updateTime: Long,
               val canOpen: Boolean) {
    /**
     * Left out of equals and hashCode, so toggling selection never changes list or set matching.
     */
    var isSelected = false

    val system: Boolean get() = isSys

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes, so an instance of a subclass never equals a ShareApp.
        if (other?.javaClass != ShareApp::class.java) return false

        other as ShareApp

        if (pkgName != other.pkgName) return false

        return true
    }

    override fun hashCode(): Int {
        return pkgName.hashCode()
    }

    override fun toString(): String {
        return "ShareApp(name='$name', pkgName='$pkgName', isSys=$isSys, apkPath='$apkPath', versionName='$versionName', versionCode=$versionCode, apkSize=$apkSize, installTime=$installTime, updateTime=$updateTime, canOpen=$canOpen, isSelected=$isSelected)"
    }


}
