/*
 * Lets the user choose between follow-system, light, dark and scheduled themes, saving the choice
 * in SharePrefUtils and applying it through AppCompatDelegate. initViews wires the click
 * listeners, hides the follow-system row below Android 10, and restores the checked radio and the
 * schedule times from preferences. onClick maps each pair of view ids to a mode and ignores a
 * click on the mode that is already checked. applyThemeMode then saves the mode, sets the radios
 * and night mode, notifies MainService and recreates the activity. The schedule start and end are
 * minute-of-day values shared by the labels, the picker callback and preferences, and the picker
 * keeps start strictly before end.
 */
package com.dalriro.kt.ui.dark

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import analytics.Analytics
import com.dalriro.kt.event.ThemeEvent
import com.dalriro.kt.util.TimeFormatter
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import app.ui.binding.RadioOptionsBinding as ActivityDarkModeBinding
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.ui.base.BaseActivity
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ThemeMode
import org.greenrobot.eventbus.EventBus

/**
 * theme选择activity
 */
class DarkModeActivity : BaseActivity(), View.OnClickListener {

    /**
     * The view binding comes from the shared activity delegate using the inflate function, and
     * every view access in this class goes through getBinding().
     */
    override val mBinding by bindActivityViewBinding(ActivityDarkModeBinding::inflate)

    /**
     * Holds the picker that is currently shown so that a new picker or onDestroy can dismiss it.
     * It is null when no picker is open.
     */
    private var timePickerDialog: TimePickerDialog? = null

    /**
     * 用户选择的主题
     */
    private var themeMode = ThemeMode.SYSTEM

    /**
     * 手动定时开启的开始时间
     * 单位:min
     */
    private var startMinutes = 0

    /**
     * 手动定时开启的结束时间
     * 单位:min
     */
    private var endMinutes = 0


    fun getBinding() = mBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.ca)
        // The non-null assertion throws if the activity's theme provides no support action bar.
        val actionbar = supportActionBar!!
        actionbar.setDisplayHomeAsUpEnabled(true)
        Analytics.getInstance().logEvent("dark_mode_show")
    }

    /**
     * This overrides the base hook with a no-op, so pressing home runs nothing from this screen.
     */
    override fun onHomeKeyPressed() {

    }

    override fun onDestroy() {
        // Posted on every destroy. Because applyThemeMode calls recreate(), this also fires after
        // each theme change, not only when the user leaves the screen.
        EventBus.getDefault().post(ThemeEvent())
        super.onDestroy()
        // Closes any picker that is still open and clears the reference, so the dialog does not
        // outlive the activity.
        dismissTimePicker()
    }

    override fun initViews() {
        super.initViews()
        getBinding().secondOption.setOnClickListener(this)
        getBinding().firstOption.setOnClickListener(this)
        getBinding().sixthOption.setOnClickListener(this)
        getBinding().thirdOption.setOnClickListener(this)
        getBinding().fifthOption.setOnClickListener(this)
        getBinding().fourthOption.setOnClickListener(this)

        // Android 10以下不显示跟随系统选项,隐藏分割线（选项分割线）
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getBinding().sixthOption.visibility = View.GONE
            getBinding().divider.visibility = View.GONE
        }

        val prefUtils = SharePrefUtils.getInstance()
        this.themeMode = prefUtils.themeMode
        // Only the radio for the stored mode is checked here. Unmatched values fall into else and
        // leave the radios as inflated.
        when (themeMode) {
            ThemeMode.SYSTEM -> getBinding().sixthRadio.isChecked = true
            ThemeMode.Light -> getBinding().firstRadio.isChecked = true
            ThemeMode.Dark -> getBinding().secondRadio.isChecked = true
            ThemeMode.SCHEDULE -> getBinding().fifthRadio.isChecked = true
            else -> {}
        }

        // getScheduleTime returns the end at index 0 and the start at index 1. Both are minutes
        // since midnight, for example 1320 for 22:00.
        prefUtils.getScheduleTime().let { time ->
            endMinutes = time[0]
            startMinutes = time[1]
            updateTimeLabels(endMinutes, startMinutes)
        }
    }

    override fun onClick(v: View?) {
        // Each branch answers two view ids. Returning early when that mode's radio is already
        // checked avoids saving again and recreating for no change.
        when (v?.id) {
            R.id.e4, R.id.e5 -> {
                if (getBinding().secondRadio.isChecked) return
                themeMode = ThemeMode.Dark
                applyThemeMode()

                Analytics.getInstance().logEventValue("dark_mode_enable_now", "true")
            }
            R.id.de, R.id.df -> {
                if (getBinding().firstRadio.isChecked) return
                themeMode = ThemeMode.Light
                applyThemeMode()
            }
            R.id.l4, R.id.l6 -> {
                if (getBinding().sixthRadio.isChecked) return
                themeMode = ThemeMode.SYSTEM
                getBinding().sixthRadio.isChecked = true
                applyThemeMode()
            }
            R.id.iv, R.id.j0 -> {
                if (getBinding().fifthRadio.isChecked) return
                // Because of the early return above, this is always false, so the logged value is
                // always "true".
                val oldTheme = getBinding().fifthRadio.isChecked
                themeMode = ThemeMode.SCHEDULE
                getBinding().fifthRadio.isChecked = true
                applyThemeMode()
                Analytics.getInstance().logEventValue("dark_mode_schedule_switch", (!oldTheme).toString())
            }
            R.id.iy -> {
                endMinutes.let {
                    // Splits the stored minutes into hour and minute to seed the picker, for
                    // example 1350 becomes 22 and 30.
                    showTimePicker(true, it / 60, it % 60)
                }
            }
            R.id.iw -> {
                startMinutes.let {
                    showTimePicker(false, it / 60, it % 60)
                }
            }
        }
    }

    /**
     * Saves themeMode before recreate(), so the new instance's initViews reads the new value back.
     * The radios are set explicitly in every branch so that exactly one is checked.
     */
    private fun applyThemeMode() {
        val prefUtils = SharePrefUtils.getInstance()
        prefUtils.themeMode = themeMode

        when (themeMode) {
            ThemeMode.SYSTEM -> {
                getBinding().firstRadio.isChecked = false
                getBinding().secondRadio.isChecked = false
                getBinding().sixthRadio.isChecked = true
                getBinding().fifthRadio.isChecked = false
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            ThemeMode.Light -> {
                getBinding().firstRadio.isChecked = true
                getBinding().secondRadio.isChecked = false
                getBinding().sixthRadio.isChecked = false
                getBinding().fifthRadio.isChecked = false
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            ThemeMode.Dark -> {
                getBinding().secondRadio.isChecked = true
                getBinding().firstRadio.isChecked = false
                getBinding().sixthRadio.isChecked = false
                getBinding().fifthRadio.isChecked = false
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            ThemeMode.SCHEDULE -> {
                getBinding().secondRadio.isChecked = false
                getBinding().firstRadio.isChecked = false
                getBinding().sixthRadio.isChecked = false
                getBinding().fifthRadio.isChecked = true
                // For SCHEDULE, night mode is fixed from isDarkThemeActive at the moment of the
                // call. This method does not re-evaluate it as the time passes.
                if (prefUtils.isDarkThemeActive) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            else -> {}
        }
        // 开启常驻后，切换主题重新发送通知
        MainService.sendAction(this, "action_update_permanent_notify")
        // Rebuilds the screen under the new night mode. This destroys the current instance, which
        // runs onDestroy and posts ThemeEvent.
        recreate()
    }

    /**
     * Each label gets an hour and minute pair, for example 75 minutes becomes [1, 15]. fifthLabel
     * shows the end and firstLabel shows the start.
     */
    private fun updateTimeLabels(endMinutes: Int, startMinutes: Int) {
        getBinding().fifthLabel.text = TimeFormatter.formatTimes(arrayOf(endMinutes / 60, endMinutes % 60))
        getBinding().firstLabel.text = TimeFormatter.formatTimes(arrayOf(startMinutes / 60, startMinutes % 60))
    }


    /**
     * isEnd selects which bound the result updates. hour and minute only set the time the dialog
     * first shows.
     */
    private fun showTimePicker(isEnd: Boolean, hour: Int, minute: Int) {
        dismissTimePicker()
        timePickerDialog = TimePickerDialog(this, { view, hour, minute ->
            val time = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.hour * 60 + view.minute
            } else {
                val showHour = view.currentHour
                val showMinute = view.currentMinute
                showHour * 60 + showMinute
            }
            if (isEnd) {
                // The end must be strictly after the start. With a start of 360 (06:00), picking
                // 05:00 gives 300, which is 300 <= 360, so the callback returns and nothing is
                // saved. A range that crosses midnight therefore cannot be set.
                if (time <= startMinutes) {
                    return@TimePickerDialog
                }
                endMinutes = time
            } else {
                if (time >= endMinutes) {
                    return@TimePickerDialog
                }
                startMinutes = time
            }
            updateTimeLabels(endMinutes, startMinutes)

            // Saved in the same end-then-start order that getScheduleTime returns and initViews
            // reads.
            SharePrefUtils.getInstance().setScheduleTime(endMinutes, startMinutes)
        }, hour, minute, TimeFormatter.is24HourFormat())

        timePickerDialog?.show()
    }

    private fun dismissTimePicker() {
        timePickerDialog?.dismiss()
        timePickerDialog = null
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because
         * Android requires it for a launch from a non-activity context.
         */
        fun createIntent(ctx: Context): Intent {
            val intent = Intent(ctx, DarkModeActivity::class.java)
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }


        @JvmStatic
        fun start(ctx: Context) {
            // Hands the intent built above to PackageUtils.startApp instead of calling
            // startActivity directly.
            PackageUtils.startApp(ctx, createIntent(ctx))
        }
    }
}
