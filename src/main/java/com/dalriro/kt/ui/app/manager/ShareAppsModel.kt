/*
 * Builds a name-sorted list of installed apps as ShareApp records and packs chosen APKs into one
 * zip. fetchAppList and zipApps each wrap loadAppList or zipApks in an Observable, pass it through
 * RxSchedulers.ioMainTransformer, and subscribe with the caller's callbacks. zipApks first copies
 * each APK into the app's APK directory under a label-and-version name, then writes those copies
 * into the zip.
 */
package com.dalriro.kt.ui.app.manager

import android.content.pm.PackageManager
import android.os.Build
import com.dalriro.kt.util.copySyncTo
import com.dalriro.kt.util.getApkDir
import com.dalriro.kt.util.resolveFile
import com.dalriro.kt.util.RxSchedulers
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.PackageUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ShareAppsModel : ShareAppsDataSource {
    /**
     * 加载应用到列表
     * @param includeSys 是否包含系统应用
     */
    private fun loadAppList(includeSys: Boolean, emitter: ObservableEmitter<List<ShareApp>>) {
        // If getPackageManager returns null, the run block is skipped and an empty list is still
        // emitted and completed.
        val result = mutableListOf<ShareApp>()
        val packageManager = PackageUtils.getPackageManager()
        packageManager?.run {
            val packageInfoList = getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)
            result.addAll(
                packageInfoList
                    .asSequence()
                    .filter {
                        // This package is always excluded, whatever includeSys is, and the name
                        // comparison ignores case.
                        if ("com.dalriro.notifyblocker".equals(it.packageName, true)) {
                            false
                        } else if (!includeSys && (PackageUtils.isSystemApp(it.packageName) || PackageUtils.isUpdatedSystemApp(it.packageName))) {
                            false
                        } else {
                            // With includeSys false, system and updated system apps are already
                            // dropped above; any package left is kept only if isPackageInstalled
                            // reports it installed.
                            PackageUtils.isPackageInstalled(it.packageName)

                        }
                    }
                    .map {
                        // On API 28 (P) and up, longVersionCode is used; below that, the int
                        // versionCode is widened. A null versionName becomes "", and the size is
                        // the length of the source APK file.
                        ShareApp(
                            getApplicationLabel(it.applicationInfo).toString(),
                            it.packageName,
                            PackageUtils.isSystemApp(it.packageName) || PackageUtils.isUpdatedSystemApp(it.packageName),
                            it.applicationInfo.sourceDir,
                            it.versionName?:"",
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) it.longVersionCode else it.versionCode.toLong(),
                            File(it.applicationInfo.sourceDir).length(),
                            it.firstInstallTime,
                            it.lastUpdateTime,
                            getLaunchIntentForPackage(it.packageName) != null)
                    }
                    .toList()
                    .sortedWith<ShareApp>(ShareAppNameComparator())
            )
        }
        emitter.onNext(result)
        emitter.onComplete()
    }

    private fun zipApks(
        apks: List<ShareApp>,
        zipOutFile: String,
        emitter: ObservableEmitter<String>
    ) {
        try {
            val outApkDir = MainApplication.getInstance().getApkDir()
            val outList =apks.map {
                // Spaces in the label become hyphens, so "My App" with version code 12 is copied
                // as "My-App-12.apk".
                Pair(it,outApkDir.resolveFile("${it.name.replace(" ", "-")}-${it.versionCode}.apk"))
            }.map {
                // Copied on this (io) thread, so each copy is complete before the zip reads it.
                File(it.first.apkPath).copySyncTo(it.second.absolutePath,false)
                //return map返回第二个参数的绝对路径
                it.second.absolutePath
            }.toList()
            val outZip = File(zipOutFile)
            ZipOutputStream(FileOutputStream(outZip)).use {
                // Each entry is named by the text after the last slash, so the zip has no folders;
                // each copy is read whole into memory before it is written.
                outList.forEach { path ->
                    it.putNextEntry(ZipEntry(path.substringAfterLast("/")))
                    //文件流转存！
                    FileInputStream(File(path)).use{fis->
                        it.write(fis.readBytes())
                    }
                }
            }
            // This is reached only after use has closed the ZipOutputStream, so the emitted path
            // names a finished zip; any Exception from the copy or zip steps goes to onError
            // instead.
            emitter.onNext(outZip.absolutePath)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    /**
     * Load errors are not passed on: the error handler calls success with an empty list, so a
     * failure looks the same as finding no apps.
     */
    override fun fetchAppList(includeSys: Boolean, success: (List<ShareApp>) -> Unit): Disposable {
        return Observable.create { emitter: ObservableEmitter<List<ShareApp>> ->
            loadAppList(includeSys, emitter)
        }.compose(RxSchedulers.ioMainTransformer())
            .subscribe({
                success.invoke(it)
            }, { success.invoke(emptyList()) })
    }

    /**
     * success gets back the same apks list along with the zip path, and errors go straight to
     * failed.
     */
    override fun zipApps(
        apks: List<ShareApp>,
        outZipPath: String,
        success: (List<ShareApp>, String) -> Unit,
        failed: (Throwable) -> Unit
    ): Disposable {
        return Observable.create { emitter: ObservableEmitter<String> ->
            zipApks(apks, outZipPath, emitter)
        }.compose(RxSchedulers.ioMainTransformer())
            .subscribe({ success.invoke(apks, it) }, failed)
    }

    class ShareAppNameComparator : Comparator<ShareApp> {
        /**
         * Orders apps by label using compareValues, which is the natural, case-sensitive String
         * order.
         */
        override fun compare(p0: ShareApp, p1: ShareApp)= compareValues(p0.name, p1.name)
    }
}
