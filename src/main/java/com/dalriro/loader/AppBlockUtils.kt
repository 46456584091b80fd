/*
 * Builds and caches two lists for choosing which apps to block: whitelisted package names
 * decrypted from a bundled asset, and the installed packages wrapped as SelectableAppInfo.
 * Scanning the installed apps calls getWhiteApps, so the first scan also loads the whitelist. Each
 * list is filled lazily on first access and reused afterward. An empty result is treated as not
 * yet loaded, so it is read again on the next call.
 */
package com.dalriro.loader

import android.content.pm.PackageInfo
import android.text.TextUtils
import app.block.SelectableAppInfo
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.CommonApi
import com.dalriro.utils.DesDecryptor
import com.dalriro.utils.PackageUtils

object AppBlockUtils {
    private var whiteApps: Set<String> = setOf<String>()
    private var installedApps = listOf<SelectableAppInfo>()

    private fun readInstalledApps(): List<SelectableAppInfo> {
        val context = MainApplication.getApplication()
        val pm = context.packageManager
        return pm.getInstalledPackages(0).asSequence().filter { packageInfo ->
            PackageUtils.isPackageInstalled(packageInfo.packageName)
        }.map { packageInfo: PackageInfo ->
            val packageName = packageInfo.packageName
            // Leaves out packages with an empty name and this app's own package.
            if (TextUtils.isEmpty(packageName) || packageName == "com.dalriro.notifyblocker") {
                return@map null
            }
            val isSystem = PackageUtils.isSystemApp(packageName) || PackageUtils.isUpdatedSystemApp(packageName)
            SelectableAppInfo().apply {
                this.pkgName = packageName
                // Preselected only when the app is neither a system app, an updated system app nor
                // on the whitelist.
                isSelected = !isSystem && !getWhiteApps().contains(packageName)
                this.isSystem = isSystem
                label = packageInfo.applicationInfo.loadLabel(pm).toString()
                // An empty label falls back to the package name.
                if (label.isEmpty()) {
                    label = packageName
                }
            }
        }.filterNotNull().toList()
    }

    // The asset holds an encrypted, colon-separated list of whitelisted package names.
    private fun readWhiteAppList(): Set<String> {
        val context = MainApplication.getApplication()
        val assetManager = context.assets
        val inputStream = assetManager.open("info.dat")

        // Joins all the lines into one string and removes newlines before decrypting.
        val encrypted = inputStream.bufferedReader().use { reader ->
            reader.lineSequence().fold(StringBuilder(), { acc, s -> acc.append(s) }).toString()
        }.replace("\n", "")
        val plain = DesDecryptor.decrypt(encrypted, CommonApi.getDesKey())
        // Empty entries are dropped, e.g. "a::b:" gives {a, b}. A null decrypt result gives an
        // empty set.
        return plain?.split(Regex(":"))?.toTypedArray()?.asSequence()?.filter { item -> item.isNotEmpty() }?.toSet() ?: HashSet<String>()
    }

    fun getInstalledApps(): List<SelectableAppInfo>{
        // An empty cached list triggers a fresh scan of the package manager.
        if (installedApps.isEmpty()) {
            installedApps = readInstalledApps()
        }
        return installedApps
    }

    fun getWhiteApps(): Set<String> {
        if (whiteApps.isEmpty()) {
            whiteApps = readWhiteAppList()
        }
        return whiteApps
    }
}
