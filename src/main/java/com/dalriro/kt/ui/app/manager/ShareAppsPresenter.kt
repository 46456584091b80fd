/*
 * Runs the shareable-apps screen. It loads apps through ShareAppsModel, copies or shares their
 * names and APKs, and starts uninstalls. onCreate registers a package-removed receiver and
 * onDestroy unregisters it. When a package is removed, checkUninstall looks it up on the io thread
 * among the apps from the last uninstallApps call, drops matches from shownApps, and on the main
 * thread removes them from allApps and tells the view. onDestroy also deletes the APK copy
 * directory on the disk executor.
 */
package com.dalriro.kt.ui.app.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.content.ClipboardManager
import com.dalriro.kt.cp.ClipboardHistoryManager
import com.dalriro.kt.util.RxSchedulers
import com.dalriro.kt.util.buildAppListMessage
import com.dalriro.kt.util.copyFileAsync
import com.dalriro.kt.util.deleteFile
import com.dalriro.kt.util.getApkDir
import com.dalriro.kt.util.resolveFile
import com.dalriro.kt.util.shareFile
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.AppExecutors
import com.dalriro.utils.PackageUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

internal class ShareAppsPresenter(view: ShareAppsView) : BaseSharePresenter(view) {
    // Both are used on the io thread (queryAppsToRemove) and on the main thread.
    private val shownApps: MutableList<ShareApp> = CopyOnWriteArrayList()
    /**
     * Holds only the batch passed to the latest uninstallApps call, so removals of other packages
     * are ignored.
     */
    private val allApps = CopyOnWriteArrayList<ShareApp>()

    init {
        setModel(ShareAppsModel())
    }

    private val pkgReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val pkg = intent.data?.schemeSpecificPart.orEmpty()
            // Removals during an app update carry REPLACING=true and are skipped, since the
            // package stays installed.
            val isReplace = intent.getBooleanExtra("android.intent.extra.REPLACING", false)
            if (TextUtils.isEmpty(pkg).not() && isReplace.not()) {
                checkUninstall(pkg)
            }
        }
    }

    private fun registerPkgReceiver() {
        val action = Intent.ACTION_PACKAGE_REMOVED
        val filter = IntentFilter(action).apply { addDataScheme("package") }
        MainApplication.getInstance().registerReceiver(pkgReceiver, filter)
    }

    private fun unregisterPkgReceiver() {
        val ctx = MainApplication.getInstance()
        ctx.unregisterReceiver(pkgReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        shownApps.clear()
        unregisterPkgReceiver()
        AppExecutors.diskIO.execute { clearShareCache() }
    }

    override fun onCreate() {
        super.onCreate()
        registerPkgReceiver()
    }

    override fun checkUninstall(pkg: String) {
        // Nothing to reconcile until uninstallApps has recorded a batch.
        if (allApps.isEmpty()) return

        val disposable = Observable.create<List<ShareApp>> { emitter ->
            queryAppsToRemove(pkg, this, emitter)
        }.compose(RxSchedulers.ioMainTransformer())
                .subscribe({ removedApps ->
                    allApps.removeAll(removedApps)
                    // The view receives the list even when it is empty.
                    getView()?.showRemovedApps(removedApps)
                }, {})
        getDisposables().add(disposable)
    }

    override fun loadAppList(showSystem: Boolean) {
        val data = getModel() ?: return
        getView()?.showLoading()
        // Set before the fetch finishes, so getShowSystemApps reports the requested mode while
        // loading.
        showSystemApps = showSystem
        val disposable = data.fetchAppList(showSystem) { apps ->
            shownApps.clear()
            shownApps.addAll(apps)
            getView()?.showAppList(apps)
            getView()?.hideLoading()
        }
        getDisposables().add(disposable)
    }

    override fun copyAppsText(apps: List<ShareApp>) {
        if (apps.isEmpty()) return
        val text = buildAppListMessage(apps)
        val clipboard = MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        ClipboardHistoryManager.getInstance(clipboard).setPrimaryClipText(text)
    }

    override fun shareMultiApks(apps: List<ShareApp>) {
        if (apps.isEmpty()) return
        val shareText = buildAppListMessage(apps)
        if (apps.size == 1) {
            val app = apps.first()
            // ensure `.apk` suffix
            val path = app.apkPath
            // Files are named from the display name with spaces turned into hyphens; for example
            // "My App" at version "2.0" becomes "My-App-2.0.apk" in the APK directory.
            val dstFile = MainApplication.getInstance().getApkDir().resolveFile("${app.name.replace(" ", "-")}-${app.versionName}.apk")
            val from = File(path)
            val to = dstFile.absolutePath
            from.copyFileAsync(to, overwrite = false) {
                dstFile.shareFile(shareText)
            }
        } else {
            val data = getModel() ?: return
            getView()?.showLoading()
            // The millisecond timestamp gives each multi-app share its own zip name.
            val zipPath = MainApplication.getInstance().getApkDir().resolveFile("apps-${System.currentTimeMillis()}.zip").absolutePath
            val disposable = data.zipApps(apps,
                    zipPath,
                    onSuccess = { apps, zipPath ->
                        getView()?.hideLoading()
                        File(zipPath).shareFile(shareText)
                    },
                    onError = {
                        getView()?.hideLoading()
                    })
            getDisposables().add(disposable)
        }
    }

    override fun uninstallApps(apps: List<ShareApp>) {
        if (apps.isEmpty()) return
        // Replaces the previous batch, so a later checkUninstall only considers these apps.
        allApps.clear()
        allApps.addAll(apps)
        // A single app goes through PackageUtils; several apps each get their own uninstall
        // intent.
        val app = if (apps.size == 1) apps.first() else null
        if (app != null) {
            PackageUtils.uninstallPackage(app.pkgName)
        } else {
            val intents = apps.map {
                Intent(Intent.ACTION_UNINSTALL_PACKAGE).apply {
                    data = Uri.parse("package:${it.pkgName}")
                }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.toTypedArray()
            // One uninstall intent per package, launched in one call; FLAG_ACTIVITY_NEW_TASK is
            // needed because the context is the application.
            MainApplication.getInstance().startActivities(intents)
        }
    }

    private var showSystemApps = false
    override fun getShownApps() = shownApps
    override fun getShowSystemApps() = showSystemApps

    companion object {
        private fun queryAppsToRemove(pkgToRemove: String, presenter: ShareAppsPresenter, emitter: ObservableEmitter<List<ShareApp>>) {
            val appsToRemove = mutableListOf<ShareApp>()
            // For example, with allApps holding apps A and B where only B is still installed, an
            // empty pkgToRemove yields [A].
            if (pkgToRemove.isEmpty()) {
                // no package name given: collect every app that is no longer installed
                val subList = presenter.allApps.filter {
                    PackageUtils.isPackageInstalled(it.pkgName).not()
                }
                if (subList.isNotEmpty()) {
                    appsToRemove.addAll(subList)
                    presenter.shownApps.removeAll(subList)
                }
            } else {
                // just find matched app and remove it from shownApps
                val subList = presenter.allApps.filter {
                    it.pkgName == pkgToRemove
                }
                if (subList.isNotEmpty()) {
                    appsToRemove.addAll(subList)
                    presenter.shownApps.removeAll(subList)
                }
            }
            // Exactly one list is emitted, possibly empty, and then the stream completes.
            emitter.onNext(appsToRemove)
            emitter.onComplete()
        }

        private fun clearShareCache() {
            val ctx = MainApplication.getInstance()
            // Deletes the whole APK directory, which holds the copied APKs and zips made for
            // sharing.
            ctx.getApkDir().deleteFile()
        }
    }
}
