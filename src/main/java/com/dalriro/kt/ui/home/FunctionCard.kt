/*
 * Describes the home screen's feature cards and launches them. getMainCards builds a fresh card
 * for each feature, reading the current device, purchase and remote switches into each card's
 * enabled flag. It then returns only the enabled cards, in a fixed order. HomeCardAdapter uses
 * cardType as the view type to choose a holder, and each holder reads data as its own payload
 * type. When a card is tapped, openCard maps the same cardType to an Intent and an analytics event
 * name, then starts the Intent and logs the event.
 */
package com.dalriro.kt.ui.home

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import analytics.Analytics
import com.dalriro.kt.ad.AdManager
import com.dalriro.kt.ad.VideoAdPlayerDialog
import com.dalriro.kt.cp.ClipboardHistoryIntents
import com.dalriro.kt.ui.app.manager.ShareAppsIntents
import com.dalriro.kt.ui.bill.createBillIntent
import com.dalriro.kt.ui.dark.DarkModeActivity
import com.dalriro.kt.ui.hide.createIntent as createHideIntent
import com.dalriro.kt.ui.locker.createLockerIntent
import com.dalriro.kt.ui.main.createIntent as createMainIntent
import com.dalriro.kt.ui.statistics.UsageStatisticsActivity
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.PurchaseUtils
import com.dalriro.notifyblocker.R
import com.dalriro.ui.app.AppListActivity
import com.dalriro.utils.CommonApi
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils

/**
 * cardType is the key for both openCard's branches and HomeCardAdapter's view types, so the same
 * numbers must be used in both places.
 */
class FunctionCard<T>(
    val cardType: Int,
    val enabled: Boolean = true,
    val iconResId: Int,
    val titleResId: Int,
    val subtitleResId: Int,
    var data: T? = null
) {
    /**
     * type only mirrors cardType.
     */
    val type: Int get() = cardType

    companion object {

        /**
         * Each call reads the switches again, so the result reflects the state at the time of the
         * call.
         */
        fun getMainCards(): List<FunctionCard<*>> {
            val notifyData = HomeCardState().apply {
                enabled = CommonApi.isNotificationListenerEnabled
            }
            // Type 2 is drawn by NotifyCardViewHolder rather than BaseCardVH, so its resource ids
            // are left at 0.
            val cNotify = FunctionCard(
                2,
                iconResId = 0,
                titleResId = 0,
                subtitleResId = 0,
                data = notifyData
            )

            val usageData = UsageCard()
            // Type 3 goes to UsageCardViewHolder, so it also has no resource ids.
            val cUsage = FunctionCard(
                3,
                iconResId = 0,
                titleResId = 0,
                subtitleResId = 0,
                data = usageData
            )

            // The explicit <Nothing?> is required because no data argument is passed from which T
            // could be inferred.
            val cLock = FunctionCard<Nothing?>(
                4,
                iconResId = R.drawable.da,
                titleResId = R.string.e2,
                subtitleResId = R.string.e7
            )

            // This card is left out of the list when the notification station is unavailable.
            val cNotifyLog = FunctionCard<Nothing?>(
                5,
                enabled = CommonApi.isNotificationStationAvailable,
                iconResId = R.drawable.d9,
                titleResId = R.string.g_,
                subtitleResId = R.string.g9
            )

            // Starts with count 0, so HideVH shows the default subtitle until a real count is
            // supplied.
            val cHide = FunctionCard(
                6,
                enabled = CommonApi.hideEnable(),
                iconResId = R.drawable.d7,
                titleResId = R.string.dd,
                subtitleResId = R.string.dc,
                data = HomeHideCardData(0, false)
            )

            val cDonate = FunctionCard<Nothing?>(
                7,
                iconResId = R.drawable.d5,
                titleResId = R.string.hz,
                subtitleResId = R.string.e8,
                data = null
            )

            // The no-ads card is shown only when the ad switch is on and no purchase exists.
            val enable = AdManager.shouldShowAdSwitch() && !PurchaseUtils.isPurchased()
            val cNoAds = FunctionCard<Nothing?>(
                8,
                enable,
                iconResId = R.drawable.dd,
                titleResId = R.string.hr,
                subtitleResId = R.string.hs
            )

            val cFbSupport = FunctionCard<Nothing?>(
                13,
                true,
                iconResId = R.drawable.ep,
                titleResId = R.string.di,
                subtitleResId = R.string.dh
            )

            // The remote switch is read, but the tips card stays disabled
            CommonApi.remoteOpenFunctionEnable()
            val cTips = FunctionCard<Nothing?>(
                10, false,
                iconResId = R.drawable.d6, titleResId = R.string.d7, subtitleResId = R.string.d6
            )

            val cDarkMode = FunctionCard<Nothing?>(
                9,
                iconResId = R.drawable.d4,
                titleResId = R.string.ca,
                subtitleResId = R.string.bz,
            )

            val cShare = FunctionCard<Nothing?>(
                11,
                iconResId = R.drawable.db,
                titleResId = R.string.gs,
                subtitleResId = R.string.gq
            )
            // Kept only below Android 11 (API 30). Its data 0 makes ClipboardVH show the default
            // subtitle at first.
            val cClipboard = FunctionCard(
                12,
                enabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.R,
                iconResId = R.drawable.d3,
                titleResId = R.string.b7,
                subtitleResId = R.string.b5,
                data = 0
            )
            // The order in which cards are added here is the order they are displayed.
            val cards = ArrayList<FunctionCard<*>>()
            cards.add(cNotify)
            cards.add(cHide)
            cards.add(cUsage)
            cards.add(cLock)
            cards.add(cClipboard)
            cards.add(cNotifyLog)
            cards.add(cShare)
            cards.add(cFbSupport)
            cards.add(cDonate)
            cards.add(cNoAds)
            cards.add(cTips)
            cards.add(cDarkMode)

            // Drops the disabled cards. For example, on API 30 or later the clipboard card is
            // removed, and the tips card is always removed.
            val finalList = ArrayList<FunctionCard<*>>()
            cards.forEach {
                if (it.enabled) {
                    finalList.add(it)
                }
            }
            if (DebugFlags.isDebug()) {
                // Uses FunctionCard.toString for each element.
                LogUtils.logDebug("getMainCardList", "finalList = $finalList")
            }
            return finalList
        }

        /**
         * Each branch sets an intent and an event name. After the switch, one startApp call and
         * one logEvent call use them.
         */
        fun openCard(context: Context, cardType: Int) {
            // A cardType with no branch keeps this empty Intent and an empty action, and both are
            // still passed on below.
            var intent = Intent()
            var action = ""
            when (cardType) {
                2 -> {
                    intent = createMainIntent(context, 7)
                    action = "home_click_card_notify"
                }
                13 -> {
                    intent = CommonApi.facebookIntent
                    action = "home_click_fb_card"
                }
                11 -> {
                    intent = ShareAppsIntents.createIntent(context)
                    action = "home_click_share_app_card"
                }
                7 -> {
                    intent = createBillIntent(context)
                    action = "home_click_donate"
                }
                8 -> {
                    // The early return happens only for a FragmentActivity. Any other context
                    // falls through with the empty Intent.
                    if (context is FragmentActivity) {
                        VideoAdPlayerDialog.show(context)
                        Analytics.getInstance().logEvent("home_click_noads")
                        return
                    }
                }
                9 -> {
                    intent = DarkModeActivity.createIntent(context)
                    action = "home_click_darl_mode_card"
                }
                10 -> {
                    // The createIntent result is asserted non-null.
                    intent = AppListActivity.createIntent(context, 3)!!
                    action = "home_click_block_tips"
                }
                12 -> {
                    intent = ClipboardHistoryIntents.createIntent(context)
                    action = "home_click_clipboard_card"
                }
                4 -> {
                    intent = createLockerIntent(context)
                    action = "home_click_screen_lock"
                }
                5 -> {
                    // The flags are added to the Intent object that CommonApi returns, not to a
                    // new copy.
                    intent = CommonApi.notificationStationIntent
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    action = "home_click_notify_log"
                }
                6 -> {
                    intent = createHideIntent(context)
                    action = "home_click_hide_going"
                }
                3 -> {
                    intent = UsageStatisticsActivity.createIntent(context)
                    action = "home_click_card_usage"
                }
            }
            PackageUtils.startApp(context, intent)
            Analytics.getInstance().logEvent(action)
        }
    }

    /**
     * Used by the debug log in getMainCards.
     */
    override fun toString(): String {
        return "FunctionCard(cardType=$cardType, enable=$enabled, iconResId=$iconResId, titleResId=$titleResId" +
                ", subtitleResId=$subtitleResId, data=$data)"
    }
}
