package com.dalriro.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import com.dalriro.kt.ui.settings.BlockDay
import com.dalriro.kt.ui.settings.BlockTime
import com.dalriro.kt.util.fromJsonList
import com.dalriro.kt.util.toJson
import com.dalriro.notificationblocker.MainApplication
import java.util.Calendar
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's one preference store. It uses the file that the settings screen writes (named after
 * the package), so the keys of that screen are read here as they are.
 */
class SharePrefUtils private constructor(context: Context) {
    /**
     * Every accessor below shares this one private SharedPreferences.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    /**
     * A delegate over one boolean key. apply() updates memory at once and writes to disk in the
     * background, so a later read already sees the value.
     */
    private fun boolean(key: String, default: Boolean) = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getBoolean(key, default)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
            prefs.edit().putBoolean(key, value).apply()
    }

    // Times are epoch milliseconds; 0 means never.
    private fun long(key: String) = object : ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getLong(key, 0L)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) =
            prefs.edit().putLong(key, value).apply()
    }

    /**
     * An absent key reads null; putString with null removes the key.
     */
    private fun string(key: String) = object : ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getString(key, null)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) =
            prefs.edit().putString(key, value).apply()
    }

    // Switches of the settings screen, under its keys.
    var isSettingAutoBlock by boolean("setting_auto_block", true)
    var isBlockRemindVibrate by boolean("block_remind_vibrate", false)
    var isSettingViewRemove by boolean("setting_view_remove", false)
    var isSettingMissedReminder by boolean("setting_missed_reminder", false)
    var isSettingFloatMsgBox by boolean("setting_float_msg_box", false)
    var isSplashImgEnabled by boolean("setting_splash_img", true)

    // The settings screen's reminder list: "0" the permanent notification, "1" the normal
    // (dismissible) one, "2" no reminder.
    private var blockRemindType: String
        get() = prefs.getString("block_remind_type", "0") ?: "0"
        set(value) = prefs.edit().putString("block_remind_type", value).apply()

    // Turning the reminder on again starts with the permanent notification.
    var isSettingBlockReminder: Boolean
        get() = blockRemindType != "2"
        set(value) {
            // Example: from "1", setting true keeps "1"; only the off state "2" is replaced.
            if (!value) blockRemindType = "2" else if (blockRemindType == "2") blockRemindType = "0"
        }

    // Exactly one of the two modes is on while the reminder is: switching one off switches the
    // other on.
    var isSettingPermentNotifyShow: Boolean
        get() = blockRemindType == "0"
        set(value) {
            // Setting false while the type is "2" leaves the reminder off.
            if (value) blockRemindType = "0" else if (blockRemindType == "0") blockRemindType = "1"
        }

    var isSettingNormalNotifyShow: Boolean
        get() = blockRemindType == "1"
        set(value) {
            // Setting false while the type is "0" or "2" changes nothing.
            if (value) blockRemindType = "1" else if (blockRemindType == "1") blockRemindType = "0"
        }

    // The lock-screen shortcut notification switch, on until the user turns it off.
    fun isLockerNotify(): Boolean = prefs.getBoolean("locker_notify", true)
    fun setLockerNotify(show: Boolean) = prefs.edit().putBoolean("locker_notify", show).apply()

    // Set once device admin has been granted, so the lock-screen notification may show.
    val isSettingLockerNotifyDefault: Boolean get() = prefs.getBoolean("locker_notify_default", false)
    fun setLockerNotifyDefault(value: Boolean) = prefs.edit().putBoolean("locker_notify_default", value).apply()

    fun isShortcutLockerCreated(): Boolean = prefs.getBoolean("shortcut_locker_created", false)
    fun setShortcutLockerCreated(created: Boolean) =
        prefs.edit().putBoolean("shortcut_locker_created", created).apply()

    var isShortcutCreated by boolean("shortcut_created", false)

    fun isAutoBlockOngoingNotify(): Boolean = prefs.getBoolean("auto_block_ongoing_notify", false)

    /**
     * The value is stored by enum name, so renaming a ThemeMode constant makes valueOf throw on
     * saved values.
     */
    var themeMode: ThemeMode
        get() = ThemeMode.valueOf(prefs.getString("theme_mode", null) ?: ThemeMode.SYSTEM.name)
        set(value) = prefs.edit().putString("theme_mode", value.name).apply()

    // Older versions kept a dark flag and a schedule flag instead of themeMode.
    val isThemeModeDark: Boolean get() = prefs.getBoolean("theme_mode_is_dark", false)
    fun removeThemeModeIsDark() = prefs.edit().remove("theme_mode_is_dark").apply()
    val isScheduleOpen: Boolean get() = prefs.getBoolean("theme_mode_schedule_open", false)
    fun removeThemeModeScheduleOpen() = prefs.edit().remove("theme_mode_schedule_open").apply()

    /**
     * The dark-theme schedule as two minutes of the day, in the order setScheduleTime got them:
     * the end (23:59 by default), then the start (19:00).
     */
    fun getScheduleTime(): IntArray {
        val parts = prefs.getString("theme_mode_schedule_time", null)?.split(",")
        // Example: "1439,1140" gives [1439, 1140]. Any text without exactly two parts falls back
        // to those defaults, and a part that is not a number throws NumberFormatException.
        return if (parts?.size == 2) intArrayOf(parts[0].toInt(), parts[1].toInt()) else intArrayOf(1439, 1140)
    }

    /**
     * The end comes first in the stored text, so swapping the arguments swaps the schedule.
     */
    fun setScheduleTime(endMinutes: Int, startMinutes: Int) =
        prefs.edit().putString("theme_mode_schedule_time", "$endMinutes,$startMinutes").apply()

    /**
     * Whether the dark theme is in effect now. SYSTEM follows the system's night mode; SCHEDULE
     * is dark from the start up to the end of the schedule.
     */
    val isDarkThemeActive: Boolean
        get() = when (themeMode) {
            ThemeMode.Dark -> true
            ThemeMode.Light -> false
            // This reads the system-wide configuration rather than a context's, so it follows the
            // device's night setting.
            ThemeMode.SYSTEM -> (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
            ThemeMode.SCHEDULE -> {
                val (endMinutes, startMinutes) = getScheduleTime()
                val now = Calendar.getInstance()
                // Example: with start 1140 and end 1439, 20:30 is 1230 and falls in the range, so
                // the theme is dark; 07:00 is 420 and falls outside it.
                now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) in startMinutes until endMinutes
            }
        }

    // The home screen's names: isDarkTheme reads isDarkThemeActive, and its toggle sets the dark
    // or the light mode.
    fun isDarkTheme(): Boolean = isDarkThemeActive
    fun setNightMode(night: Boolean) {
        // Choosing Dark or Light leaves SYSTEM and SCHEDULE behind.
        themeMode = if (night) ThemeMode.Dark else ThemeMode.Light
    }

    fun hasRated(): Boolean = prefs.getBoolean("rated", false)
    fun setRated(rated: Boolean) = prefs.edit().putBoolean("rated", rated).apply()
    fun getLastRateShowTime(): Long = prefs.getLong("last_rate_show_time", 0L)
    fun setLastRateShowTime(time: Long) = prefs.edit().putLong("last_rate_show_time", time).apply()

    // Block windows, kept as JSON. With none saved, the block listener uses the single range of
    // parseStartTime and parseEndTime.
    var blockTimes: List<BlockTime>
        get() = prefs.getString("block_times", null)?.fromJsonList(BlockTime::class.java) ?: emptyList()
        set(value) = prefs.edit().putString("block_times", value.toJson()).apply()

    // Every day of the week, checked, until the user changes one.
    var blockDays: List<BlockDay>
        get() = prefs.getString("block_days", null)?.fromJsonList(BlockDay::class.java)
            ?: (Calendar.SUNDAY..Calendar.SATURDAY).map { BlockDay(it) }
        set(value) = prefs.edit().putString("block_days", value.toJson()).apply()

    // The single block range of older versions, kept as "HH:mm" texts; 00:00 to 00:00 is the
    // whole day.
    fun getStartTimeText(): String = prefs.getString("block_start_time", null) ?: "00:00"
    fun getEndTimeText(): String = prefs.getString("block_end_time", null) ?: "00:00"
    /**
     * Example: setStartTime(7, 5) saves "07:05".
     */
    fun setStartTime(hour: Int, minute: Int) = prefs.edit().putString("block_start_time", timeText(hour, minute)).apply()
    fun setEndTime(hour: Int, minute: Int) = prefs.edit().putString("block_end_time", timeText(hour, minute)).apply()

    /**
     * [hour, minute]
     */
    fun parseStartTime(): IntArray = getStartTimeText().split(":").map { it.toInt() }.toIntArray()
    /**
     * Example: "22:30" gives [22, 30], and the default "00:00" gives [0, 0].
     */
    fun parseEndTime(): IntArray = getEndTimeText().split(":").map { it.toInt() }.toIntArray()

    /**
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private fun timeText(hour: Int, minute: Int) = String.format(Locale.US, "%02d:%02d", hour, minute)

    // The count belongs to the day it was saved on; another day reads 0.
    fun getTodayBlockNotifyCount(): Int =
        if (prefs.getInt("today_block_day", 0) == today()) prefs.getInt("today_block_count", 0) else 0

    /**
     * The day stamp and the count are saved in one edit, so they stay in step.
     */
    fun setTodayBlockNotifyCount(count: Int) =
        prefs.edit().putInt("today_block_day", today()).putInt("today_block_count", count).apply()

    /**
     * Example: day 45 of 2024 gives 2024045. DAY_OF_YEAR never passes 366, so two days never share
     * a stamp.
     */
    private fun today(): Int = Calendar.getInstance().let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }

    fun isWhiteAppLoaded(): Boolean = prefs.getBoolean("white_app_loaded", false)
    fun setWhiteAppLoaded(loaded: Boolean) = prefs.edit().putBoolean("white_app_loaded", loaded).apply()

    var lastMainHasAppTime by long("last_main_has_app_time")
    var lastEnterMainTime by long("last_enter_main_time")
    var lastClickNewAppsTime by long("last_click_new_apps_time")

    fun getMainSortType(default: Int): Int = prefs.getInt("main_sort_type", default)
    fun setMainSortType(type: Int) = prefs.edit().putInt("main_sort_type", type).apply()

    var isMainFirstShowSort by boolean("main_first_show_sort", true)
    var isAddTileClickSuccess by boolean("add_tile_click_success", false)

    var splashImgUrl by string("splash_img_url")
    var splashImgUserName by string("splash_img_user_name")

    fun getFirstInstallTime(): Long = prefs.getLong("first_install_time", 0L)
    /**
     * This overwrites any earlier value; getFirstInstallTime reads 0 until the first call.
     */
    fun recordFirstInstall() = prefs.edit().putLong("first_install_time", System.currentTimeMillis()).apply()

    // The purchase flag: only the billing flow's result sets it.
    var isDonated by boolean("is_donated", false)

    /**
     * There is one key per ad kind: "last_app_ad_time_true" for open ads and
     * "last_app_ad_time_false" for the others.
     */
    fun getLastAppAdTime(isOpenAd: Boolean): Long = prefs.getLong("last_app_ad_time_$isOpenAd", 0L)
    fun setLastAppAdTime(isOpenAd: Boolean, time: Long) = prefs.edit().putLong("last_app_ad_time_$isOpenAd", time).apply()

    fun getLastNoAdsTime(): Long = prefs.getLong("last_no_ads_time", 0L)
    fun setLastNoAdsTime(time: Long) = prefs.edit().putLong("last_no_ads_time", time).apply()

    var lastAppShowInsertAdTime by long("last_app_show_insert_ad_time")

    var lastShowOpenAdTime by long("last_show_open_ad_time")
        /**
         * The setter is private, so the time is only ever set to now, through
         * recordLastShowOpenAd.
         */
        private set
    fun recordLastShowOpenAd() {
        lastShowOpenAdTime = System.currentTimeMillis()
    }

    var lastMainShowVideoAdTime by long("last_main_show_video_ad_time")
        /**
         * The setter is private, so only recordLastMainShowVideoAd sets this, always to now.
         */
        private set
    fun recordLastMainShowVideoAd() {
        lastMainShowVideoAdTime = System.currentTimeMillis()
    }

    var lastShowVideoAdTime by long("last_show_video_ad_time")

    companion object {
        // The JVM name avoids a clash with the getInstance() function below. The default lazy is
        // synchronized, so concurrent first calls still build one store.
        // MainApplication.application must be set before the first call.
        @get:JvmName("instance")
        val instance: SharePrefUtils by lazy { SharePrefUtils(MainApplication.application) }
        @JvmStatic fun getInstance(): SharePrefUtils = instance

        // Further names callers use for the same store.
        fun getInstance2(): SharePrefUtils = instance
        // This JVM name avoids a clash with getInstance2().
        @get:JvmName("instance2")
        val instance2: SharePrefUtils get() = instance
    }
}
