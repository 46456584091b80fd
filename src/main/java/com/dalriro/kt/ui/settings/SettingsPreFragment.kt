/*
 * Builds the settings screen from a preference XML resource, seeds each switch from SharePrefUtils
 * and routes clicks and value changes to activities, services and singletons such as FloatMsgBox.
 * Setup runs from onViewCreated: initPreferences points the manager at a package-named private
 * file, fills in values and attaches listeners. It also registers a shared-preference listener
 * that onDestroyView removes, and starts a view-lifecycle coroutine that maps the view model's
 * permission flow onto the block_remind_type list. Clicks are dispatched by preference key in
 * onPreferenceClick. The block_remind_type dialog waits on a notification permission request in
 * onDisplayPreferenceDialog, and the dark mode summary is recomputed whenever the schedule keys
 * change.
 */
package com.dalriro.kt.ui.settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import analytics.Analytics
import com.dalriro.kt.floatbox.FloatMsgBox
import com.dalriro.kt.ui.dark.DarkModeActivity
import com.dalriro.kt.ui.main.EmptyViewModel
import com.dalriro.kt.util.TimeFormatter
import com.dalriro.kt.util.VibrationHelper
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.ui.app.AppListActivity
import com.dalriro.ui.feedback.FeedbackHelper
import com.dalriro.utils.CommonApi
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.PurchaseUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ShortcutUtils
import com.dalriro.utils.ThemeMode
import com.dalriro.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener for every entry-style preference, so one when-block on the key
 * decides what each tap does.
 */
@AndroidEntryPoint
class SettingsPreFragment : Hilt_SettingsPreFragment(), Preference.OnPreferenceClickListener {
    private val viewModel : EmptyViewModel by viewModels()

    /**
     * Kept in a field so the same instance is both registered and unregistered, and so it stays
     * strongly reachable, since SharedPreferences holds its change listeners only weakly.
     */
    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            this.onSharedPreferenceChanged(prefs, key)
        }

    /**
     * Cached by initPreferences so the shared-preference listener can refresh its summary without
     * another lookup; stays null if the XML has no such key, which turns those refreshes off.
     */
    private var darkModePreference: Preference? = null
    
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.e, rootKey)
    }

    /**
     * The framework passes true when the fragment is hidden, so the title is restored when it is
     * shown again, for example after the back stack entry added by the block_time_set click is
     * popped.
     */
    override fun onHiddenChanged(isVisibleToUser: Boolean) {
        super.onHiddenChanged(isVisibleToUser)

        if (!isVisibleToUser) {
            activity?.setTitle(R.string.gm)
        }
    }


    /**
     * Keeps the switch's checked state and the FloatMsgBox singleton in step: checked starts
     * listening, unchecked stops it.
     */
    private fun updateFloatMsgBox(isChecked: Boolean, floatSwitch: SwitchPreferenceCompat) {
        floatSwitch.isChecked = isChecked
        if (!isChecked) {
            FloatMsgBox.getInstance().stopListening()
        } else {
            FloatMsgBox.getInstance().startListening()
        }
    }

    private fun handleFloatSwitch(isChecked: Boolean, floatSwitch: SwitchPreferenceCompat) {
        if (isChecked) {
            // Turning the box on waits for the registration result; if it is not registered the
            // user gets a toast and the switch is forced back off rather than left checked.
            FloatMsgBox.whenRegistered { registered ->
                if (registered) {
                    updateFloatMsgBox(true, floatSwitch)
                } else {
                    ToastUtils.makeCustomToast(MainApplication.getInstance().getString(R.string.f_)).show()
                    updateFloatMsgBox(false, floatSwitch)
                }
            }
        } else {
            updateFloatMsgBox(false, floatSwitch)
        }
    }

    private fun updateDarkModeSummary(darkModePref: Preference) {
        val mode: ThemeMode = SharePrefUtils.getInstance().themeMode
        if (mode == ThemeMode.SCHEDULE) {
            val shareManager = SharePrefUtils.getInstance()
            val times: IntArray = shareManager.getScheduleTime()
            // Times are stored as minutes since midnight, end first, so 1290 shows as 21:30, or
            // 9:30 PM in 12-hour format.
            val endMinutes = times[0]
            val startMinutes = times[1]

            val is24 = TimeFormatter.is24HourFormat()
            // The stored minutes are split into hour and minute before formatting, and the summary
            // puts times[1] first, so the text reads start then end even though the array holds
            // end first.
            val startDisplay: String = TimeFormatter.formatTimes(arrayOf(startMinutes / 60, startMinutes % 60), is24)
            val endDisplay: String = TimeFormatter.formatTimes(arrayOf(endMinutes / 60, endMinutes % 60), is24)

            val summary = "$startDisplay - $endDisplay"
            darkModePref.setSummary(summary)
        } else {
            // Any mode other than SCHEDULE clears the summary, so an old schedule range never
            // stays visible.
            darkModePref.setSummary("")
        }
    }

    private fun initPreferences() {
        // 设置 SharedPreferences 的名称
        // Storage name and mode are set before any lookup, so every preference read below uses the
        // package-named private file.
        preferenceManager.sharedPreferencesName = context?.packageName
        preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE

        // Every lookup is null-checked, so a key missing from the XML is skipped instead of
        // crashing; the reused variable just holds whichever switch is being set up.
        var pr = preferenceManager.findPreference<SwitchPreferenceCompat?>("setting_auto_block")

        if (pr != null) {
            pr.isChecked = SharePrefUtils.getInstance().isSettingAutoBlock
        }

        pr = preferenceManager.findPreference<SwitchPreferenceCompat?>("block_remind_vibrate")

        if (pr != null) {
            pr.isChecked = SharePrefUtils.getInstance().isBlockRemindVibrate
            pr.setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener { preference: Preference?, newValue: Any? ->
                onVibrateChanged(preference, newValue)
            })
        }

        pr = preferenceManager.findPreference<SwitchPreferenceCompat?>("setting_view_remove")
        if (pr != null) {
            pr.isChecked = SharePrefUtils.getInstance().isSettingViewRemove
        }

        pr = preferenceManager.findPreference<SwitchPreferenceCompat?>("auto_block_ongoing_notify")
        if (pr != null) {
            pr.isChecked = SharePrefUtils.getInstance().isAutoBlockOngoingNotify()
        }

        pr = preferenceManager.findPreference<SwitchPreferenceCompat?>("setting_missed_reminder")

        if (pr != null) {
            pr.isChecked = SharePrefUtils.getInstance().isSettingMissedReminder
        }

        val vp = preferenceManager.findPreference<Preference?>("settings_version_entry")
        if (vp != null) {
            vp.setSummary(getString(R.string.a1, "4.7.5"))
        }

        val floatSwitch = preferenceManager.findPreference<SwitchPreferenceCompat?>("setting_float_msg_box")
        if (floatSwitch != null) {
            val isPurchased = !PurchaseUtils.isPurchased()
            floatSwitch.isEnabled = isPurchased
            // Shows checked only when the stored flag is on and FloatMsgBox reports itself
            // registered, so a stale stored value alone cannot show the feature as active.
            floatSwitch.isChecked = SharePrefUtils.getInstance().isSettingFloatMsgBox && FloatMsgBox.isRegistered()
            floatSwitch.setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener { preference: Preference?, newValue: Any? ->
                onFloatPreferenceChanged(floatSwitch, preference, newValue)
            })
        }

        darkModePreference = preferenceManager.findPreference<Preference?>("settings_dark_mode_entry")

        if (darkModePreference != null) {
            updateDarkModeSummary(darkModePreference!!)
        }

        var p = preferenceManager.findPreference<Preference?>("apps_notify_setting")
        if (p != null) {
            p.onPreferenceClickListener = this
        }

        p = preferenceManager.findPreference<Preference?>("notify_access_entry")
        if (p != null) {
            p.onPreferenceClickListener = this
        }

        p = preferenceManager.findPreference<Preference?>("settings_shortcut_create_entry")
        if (p != null) {
            p.onPreferenceClickListener = this
        }

        p = preferenceManager.findPreference<Preference?>("settings_dark_mode_entry")
        if (p != null) {
            p.onPreferenceClickListener = this
        }
        p = preferenceManager.findPreference<Preference?>("settings_rate_us_entry")
        if (p != null) {
            p.onPreferenceClickListener = this
        }
        p = preferenceManager.findPreference<Preference?>("settings_feedback_entry")
        if (p != null) {
            p.onPreferenceClickListener = this
        }
        p = preferenceManager.findPreference<Preference?>("settings_version_entry")
        if (p != null) {
            p.onPreferenceClickListener = this
        }
        p = preferenceManager.findPreference<Preference?>("block_time_set")
        if (p != null) {
            p.onPreferenceClickListener = this
        }

        // The listener is unregistered again in onDestroyView, so each registration made while the
        // view is created has a matching removal.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(preferenceChangeListener)

        // Collection runs only while the view is at least RESUMED and restarts on each resume, so
        // the list value is recomputed after returning from the system permission screens.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.postPermissionStatus.collect { notifyEnabled ->
                        val pref = preferenceManager.findPreference<ListPreference?>("block_remind_type")
                        if (pref != null) {
                            // Mapping: notifications off or reminder off gives "2"; reminder on
                            // with normal shown and permanent hidden gives "1"; reminder on in any
                            // other combination, such as permanent shown, stays "0".
                            var value = "0"
                            if (notifyEnabled) {
                                val shareManager = SharePrefUtils.getInstance()
                                if (shareManager.isSettingBlockReminder) {
                                    if (!shareManager.isSettingPermentNotifyShow && shareManager.isSettingNormalNotifyShow) {
                                        value = "1"
                                    }
                                } else {
                                    value = "2"
                                }
                            } else {
                                value = "2"
                            }
                            pref.value = value
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning true lets the switch store the new value; returning false for a null preference or
     * value rejects the change.
     */
    private fun onVibrateChanged(preference: Preference?, newValue: Any?): Boolean {
        if (preference == null) return false
        if (newValue == null) return false

        // The vibration and the logged op value follow only a Boolean true, so a non-Boolean value
        // logs "0" without vibrating.
        val vibrate = newValue is Boolean
        if (vibrate && newValue as Boolean) {
            VibrationHelper.vibrate()
        }

        val analytics = Analytics.getInstance()
        val b = Bundle()
        b.putString("op", if (vibrate && newValue as Boolean) "1" else "0")
        analytics.logEvent("settings_vibrate", b)
        return true
    }

    private fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if (key == null || darkModePreference == null) return
        // Only the two schedule keys trigger a refresh; all other key changes in this file are
        // ignored.
        if ("theme_mode_schedule_open" == key || "theme_mode_schedule_time" == key) {
            updateDarkModeSummary(darkModePreference!!)
        }
    }

    /**
     * Returns true after handing off, so the switch's own persistence still runs;
     * handleFloatSwitch may then set the checked state again from the registration result.
     */
    private fun onFloatPreferenceChanged(floatSwitch: SwitchPreferenceCompat, preference: Preference?, newValue: Any?): Boolean {
        if (preference == null) return false
        if (newValue == null) return false

        val isChecked = newValue as Boolean
        handleFloatSwitch(isChecked, floatSwitch)

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called here, not in onCreatePreferences, because viewLifecycleOwner used by
        // initPreferences is available only once the view exists.
        initPreferences()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the registration in initPreferences; with safe calls, a manager or preferences
        // object that is absent at this point is skipped.
        preferenceManager?.sharedPreferences?.let {
            it.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference == null) return false

        when (preference.key) {
            "apps_notify_setting" -> {
                AppListActivity.start(context, 2)
            }

            "notify_access_entry" -> {
                val intent = CommonApi.getNotificationListenerSettingsIntent()
                try {
                    // Request code 100 marks the result; if the first settings intent cannot be
                    // started, the variant built with false is tried, and a second failure is
                    // swallowed, so the tap does nothing.
                    startActivityForResult(intent, 100)
                } catch (e: Exception) {
                    val fallbackIntent = CommonApi.getNotificationListenerSettingsIntent(false)
                    try {
                        startActivityForResult(fallbackIntent, 100)
                    } catch (ex: Exception) {
                        // 仍失败则忽略
                    }
                }
            }

            "settings_shortcut_create_entry" -> {
                ShortcutUtils.addTapClearShortcut()
                // The toast is shown right after the shortcut call and does not depend on any
                // result from it.
                Toast.makeText(context, R.string.gh, Toast.LENGTH_LONG).show()
            }

            "settings_dark_mode_entry" -> {
                DarkModeActivity.start(requireContext())
            }

            "settings_rate_us_entry" -> {
                CommonApi.openMarket()
            }

            "settings_feedback_entry" -> {
                // Nothing happens when the fragment has no context, for example while detached.
                context?.let {
                    PackageUtils.startApp(it, FeedbackHelper.buildFeedbackIntent(it))
                }
            }

            "settings_version_entry" -> {
                CommonApi.openMarket()
            }

            "block_time_set" -> {
                // Hiding instead of replacing keeps this fragment and its view alive, so the
                // shared-preference listener stays registered and onHiddenChanged fires when the
                // back stack entry is popped.
                parentFragmentManager
                    .beginTransaction()
                    .hide(this)
                    .add(
                        R.id.cs,
                        TimeShareFragment(),
                        TimeShareFragment::class.java.simpleName
                    )
                    .addToBackStack("block_time")
                    .commit()
            }

            else -> {
            }
        }
        // Reports every click as handled, unknown keys included, so no default click handling runs
        // after this.
        return true
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference == null) return

        if (preference.key == "block_remind_type") {
            val context = requireContext()
            if (!CommonApi.areNotificationsEnabled(context)) {
                // The default dialog opens only once permission is granted; the stored lock-screen
                // notify flag is then forwarded to MainService as the "show" extra.
                viewModel.requestNotificationPermission(this) { granted ->
                    if (granted) {
                        super.onDisplayPreferenceDialog(preference)
                        val show = SharePrefUtils.getInstance().isLockerNotify()
                        val args = Bundle()
                        args.putBoolean("show", show)
                        MainService.sendAction(requireContext(), "action_show_lock_screen_notify", args)
                    }
                }
                // Returning here stops the dialog from opening while the permission request is
                // still pending or after it is denied.
                return
            }
        }

        super.onDisplayPreferenceDialog(preference)
    }

}
