package com.dalriro.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dalriro.kt.db.repository.AppRepository
import com.dalriro.kt.db.repository.PackageUsageRepository
import com.dalriro.kt.install.InstallNoticeActivity
import com.dalriro.utils.PackageUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.AppDetail

/**
 * Keeps the block list in step with installs: a new app gets an unblocked row stamped with its
 * install time, a removed app loses its row and its blocked notifications.
 */
@AndroidEntryPoint
class PackageReceiver : Hilt_PackageReceiver() {
    @Inject
    lateinit var appRepository: AppRepository

    @Inject
    lateinit var packageUsageRepository: PackageUsageRepository

    @Inject
    lateinit var coroutineScope: CoroutineScope

    override fun onSyncReceive(context: Context, intent: Intent) {
        // An intent without package data is ignored. The name is the URI's scheme-specific part:
        // "package:com.example" gives "com.example".
        val pkg = intent.data?.schemeSpecificPart ?: return
        // An update arrives as a removal and an addition with EXTRA_REPLACING; the rows stay.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
        when (intent.action) {
            // Updated system apps count as system apps too. A new app starts unblocked (checked
            // false), stamped with the time of this broadcast.
            Intent.ACTION_PACKAGE_ADDED -> coroutineScope.launch {
                val isSystem = PackageUtils.isSystemApp(pkg) || PackageUtils.isUpdatedSystemApp(pkg)
                // The row is stored before the notice is started, since both run in order in one
                // coroutine.
                appRepository.insertApp(AppDetail(pkg, false, isSystem, System.currentTimeMillis()))
                // Then asks whether to block the new app.
                PackageUtils.startApp(context, Intent(context, InstallNoticeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("extra_from", 1).putExtra("pkg_name", pkg))
            }
            // Drops the app's row and its usage records; both run after onSyncReceive has
            // returned.
            Intent.ACTION_PACKAGE_REMOVED -> coroutineScope.launch {
                appRepository.deleteAppByPackage(pkg)
                packageUsageRepository.deleteByPackage(pkg)
            }
        }
    }

    companion object {
        /**
         * The "package" data scheme is needed, since package broadcasts carry a package: URI and a
         * filter without the scheme misses them.
         */
        fun getIntentFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_PACKAGE_ADDED)
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
            filter.addDataScheme("package")
            return filter
        }
    }
}
