/*
 * Shows the app's settings and keeps each control in step with the values stored through
 * SharePrefUtils. initViews reads the stored values into the switches, radio buttons and time
 * labels, and only then attaches one shared change listener that writes user changes back, logs
 * analytics and tells MainService to refresh. onClick turns row taps into switch flips,
 * notify-mode changes, time pickers or launches of other screens. onCreate registers with
 * RemoteConfig and EventBus, and onDestroy removes both registrations and closes any open picker.
 * Remote config values decide which rows are visible, once in initViews and again in onFetched.
 */
package com.dalriro.ui.settings;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import analytics.Analytics;
import com.dalriro.analytics.RemoteConfig;
import com.dalriro.kt.event.ThemeEvent;
import com.dalriro.kt.floatbox.FloatMsgBox;
import com.dalriro.kt.ui.dark.DarkModeActivity;
import com.dalriro.notifyblocker.R;
import com.dalriro.service.MainService;
import com.dalriro.ui.app.AppListActivity;
import com.dalriro.ui.base.BaseActivity;
import com.dalriro.kt.util.TimeFormatter;
import com.dalriro.utils.CommonApi;
import com.dalriro.utils.PackageUtils;
import com.dalriro.utils.SharePrefUtils;
import com.dalriro.utils.ThemeMode;
import com.dalriro.utils.CleanUtils;
import com.dalriro.utils.FeatureUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, RemoteConfig.FetchCallback {
    /**
     * Each of the view fields below is assigned in initViews, so none of them may be used before
     * BaseActivity has called it.
     */
    private SwitchCompat viewSwitch;
    private SwitchCompat missedSwitch;
    private AppCompatRadioButton permanentNotifyRadio;
    private AppCompatRadioButton normalNotifyRadio;
    private View startTimeRow;
    private View endTimeRow;
    private RelativeLayout blockTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Holds at most one picker; showTimePicker and dismissTimePicker replace it or clear it to
     * null.
     */
    private TimePickerDialog timePickerDialog;
    private View newVersionBadge;
    private SwitchCompat autoSwitch;
    private SwitchCompat blockTimeSwitch;
    private SwitchCompat floatMsgSwitch;
    private SwitchCompat splashImgSwitch;

    /**
     * Row clicks flip the matching switch; setChecked reaches the OnCheckedChangeListener set in
     * initViews, which stores the new value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flipping a switch here has the same effect as a tap on it, because the shared
            // listener stores the value and runs the side effects.
            case R.id.jr:
                boolean ckState = !splashImgSwitch.isChecked();
                splashImgSwitch.setChecked(ckState);
                break;
            case R.id.ik:
                boolean checked = !blockTimeSwitch.isChecked();
                blockTimeSwitch.setChecked(checked);
                break;
            case R.id.c_:
                DarkModeActivity.start(this);
                break;
            // The row held in endTimeRow selects normal mode, and the row in startTimeRow (next
            // case) selects permanent mode. Both radios are set unclickable in initViews, so these
            // rows are the only shown way to change the mode.
            case R.id.it:
                switchNotifyMode(false);
                break;
            case R.id.iy:
                switchNotifyMode(true);
                break;
            case R.id.ip:
                boolean ck = !floatMsgSwitch.isChecked();
                floatMsgSwitch.setChecked(ck);
                break;
            // parseEndTime and parseStartTime return {hour, minute}, which opens the picker on the
            // stored time.
            case R.id.d4:
                int[] endTime = SharePrefUtils.getInstance().parseEndTime();
                showTimePicker(false, endTime[0], endTime[1]);
                break;
            case R.id.ih:
                boolean autoChecked = autoSwitch.isChecked();
                autoSwitch.setChecked(!autoChecked);
                break;
            case R.id.ij:
                // The byte argument is handed through to AppListActivity as given.
                AppListActivity.start(this, (byte) 2);
                Analytics.getInstance().logEvent("settings_click_app");
                break;
            case R.id.k1:
                int[] startTime = SharePrefUtils.getInstance().parseStartTime();
                showTimePicker(true, startTime[0], startTime[1]);
                break;
            case R.id.j1:
                CleanUtils.clean();
                // The toast is shown as soon as CleanUtils.clean() returns, with no check on its
                // result.
                Toast.makeText(this, R.string.fq, Toast.LENGTH_LONG).show();
                break;
            case R.id.iv:
                Analytics.getInstance().logEvent("settings_click_notify_log");
                // This case is reached only when isNotificationStationAvailable() was true in
                // initViews, because the click listener is set only in that branch.
                PackageUtils.INSTANCE.startApp(this, CommonApi.INSTANCE.getNotificationStationIntent());
                break;
            case R.id.in:
                CommonApi.INSTANCE.sendMail(getString(R.string.c6), "");
                Analytics.getInstance().logEvent("settings_click_feedback");
                break;
            case R.id.iz:
                CommonApi.INSTANCE.openPlayStore();
                Analytics.getInstance().logEvent("settings_click_rate");
                break;
            // This case opens the Play Store like the rate case above, but it logs no analytics
            // event.
            case R.id.ic:
                CommonApi.INSTANCE.openPlayStore();
                break;
            // notification access row
            case 2131231058: {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                // NEW_TASK is added to the system settings intent even though this is an Activity
                // context, so the settings screen may open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Analytics.getInstance().logEvent("settings_click_access");
                break;
            }
            default:
                break;
        }
    }

    /**
     * The layout is set and initViews run by BaseActivity, reading the currently cached remote
     * config values; onFetched applies fresh ones later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fv);
        // getSupportActionBar() is dereferenced directly, so the theme must give this activity an
        // action bar or this line throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The callback is registered before the fetch starts, so a result that comes back quickly
        // still reaches onFetched.
        initRemoteConfig();

        Analytics.getInstance().logEvent("settings_show");
        // Registers for ThemeEvent so the time range label refreshes while this screen is open. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the callback keeps a late onFetched from changing the views of a destroyed
        // activity.
        RemoteConfig.getInstance().removeCallback(this);
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        dismissTimePicker();
    }


    /**
     * Greys out the time rows and both notify radios together. Every call also sends the update
     * action to MainService, so it fires once each time initViews runs, with the stored
     * block-reminder value.
     */
    private void setNotifyOptionsEnabled(boolean enable) {
        if (enable) {
            startTimeRow.setEnabled(true);
            endTimeRow.setEnabled(true);
            permanentNotifyRadio.setEnabled(true);
            normalNotifyRadio.setEnabled(true);
        } else {
            startTimeRow.setEnabled(false);
            endTimeRow.setEnabled(false);
            permanentNotifyRadio.setEnabled(false);
            normalNotifyRadio.setEnabled(false);
        }

        MainService.sendAction(this, "action_update_permanent_notify");
    }

    /**
     * Dismisses only a dialog that is showing, but always drops the reference, so a later call
     * does nothing and showTimePicker always builds a new dialog.
     */
    private void dismissTimePicker() {
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        timePickerDialog = null;
    }

    private void initRemoteConfig() {
        RemoteConfig.getInstance().setCallback(this);
        RemoteConfig.getInstance().fetchConfig();
    }

    /**
     * Runs on the main thread, so updateTimeRange can touch views directly when a ThemeEvent is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        updateTimeRange();
    }

    /**
     * The ids of startTimeText and endTimeText are the same ids that onClick matches to open the
     * start and end pickers.
     */
    @Override
    protected void initViews() {
        newVersionBadge = findViewById(R.id.id);
        autoSwitch = findViewById(R.id.ii);
        floatMsgSwitch = findViewById(R.id.ir);
        blockTimeSwitch = findViewById(R.id.il);
        permanentNotifyRadio = findViewById(R.id.ix);
        normalNotifyRadio = findViewById(R.id.iu);
        splashImgSwitch = findViewById(R.id.js);

        viewSwitch = findViewById(R.id.j2);
        missedSwitch = findViewById(R.id.is);
        blockTimeLayout = findViewById(R.id.im);

        startTimeText = findViewById(R.id.k1);
        endTimeText = findViewById(R.id.d4);

        String start = SharePrefUtils.getInstance().getStartTimeText();
        String end = SharePrefUtils.getInstance().getEndTimeText();
        // Html.fromHtml turns the <u> tag into underline spans, so the stored time strings are
        // shown underlined like links.
        startTimeText.setText(Html.fromHtml("<u>" + start + "</u>"));
        endTimeText.setText(Html.fromHtml("<u>" + end + "</u>"));

        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);

        startTimeRow = findViewById(R.id.iy);
        endTimeRow = findViewById(R.id.it);
        findViewById(R.id.ih).setOnClickListener(this);
        startTimeRow.setOnClickListener(this);
        endTimeRow.setOnClickListener(this);
        findViewById(R.id.ij).setOnClickListener(this);
        findViewById(R.id.iz).setOnClickListener(this);
        findViewById(R.id.in).setOnClickListener(this);
        findViewById(R.id.ic).setOnClickListener(this);
        findViewById(R.id.j1).setOnClickListener(this);
        findViewById(2131231058).setOnClickListener(this);
        findViewById(R.id.ip).setOnClickListener(this);
        findViewById(R.id.ik).setOnClickListener(this);
        findViewById(R.id.jr).setOnClickListener(this);
        findViewById(R.id.c_).setOnClickListener(this);

        // On devices where the float message box is unsupported, its row and a second view are
        // hidden, which makes the floatMsgSwitch toggle through onClick unreachable.
        if (FeatureUtils.isFloatMsgUnsupported()) {
            findViewById(R.id.iq).setVisibility(View.GONE);
            findViewById(R.id.ip).setVisibility(View.GONE);
        }

        // These values come from whatever config RemoteConfig already holds. onFetched repeats
        // this same logic after a fetch, so the two places must be changed together.
        boolean feedbackAppearance = RemoteConfig.getInstance().getFirebaseConfig().getBoolean("settings_rate");
        long newVersionCode = RemoteConfig.getInstance().getFirebaseConfig().getLong("new_version_code");


        if (!feedbackAppearance) {
            findViewById(R.id.iz).setVisibility(View.GONE);
            findViewById(R.id.j0).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iz).setVisibility(View.VISIBLE);
            findViewById(R.id.j0).setVisibility(View.VISIBLE);
        }

        updateTimeRange();

        if (CommonApi.INSTANCE.isNotificationStationAvailable()) {
            findViewById(R.id.iv).setVisibility(View.VISIBLE);
            findViewById(R.id.iw).setVisibility(View.VISIBLE);
            findViewById(R.id.iv).setOnClickListener(this);
        } else {
            findViewById(R.id.iv).setVisibility(View.GONE);
            findViewById(R.id.iw).setVisibility(View.GONE);
        }

        // The badge appears only when the remote version code is greater than 64. For example, 65
        // shows it, while 64 or a missing value read as 0 hides it.
        if (64L < newVersionCode) {
            newVersionBadge.setVisibility(View.VISIBLE);
        } else {
            newVersionBadge.setVisibility(View.GONE);
        }

        // The access row and its companion view are shown only while notification listener access
        // is off. The check runs once here, so the rows do not update if access is granted while
        // the screen stays open.
        if (CommonApi.INSTANCE.isNotificationListenerEnabled()) {
            findViewById(2131231058).setVisibility(View.GONE);
            findViewById(R.id.ig).setVisibility(View.GONE);
        } else {
            findViewById(2131231058).setVisibility(View.VISIBLE);
            findViewById(R.id.ig).setVisibility(View.VISIBLE);
        }

        String version = getString(R.string.a1, "2.1.9");
        ((TextView) findViewById(R.id.ie)).setText(version);
        ((TextView) findViewById(R.id.io)).setText("feedback@mail.example");
        // setBlockTimeEnabled is called directly because autoSwitch has no listener yet. Its
        // setChecked on the next line therefore stores nothing.
        boolean isAutoOpen = SharePrefUtils.getInstance().isSettingAutoBlock();
        setBlockTimeEnabled(isAutoOpen);
        autoSwitch.setChecked(isAutoOpen);
        boolean isBlockNotify = SharePrefUtils.getInstance().isSettingBlockReminder();
        blockTimeSwitch.setChecked(isBlockNotify);
        setNotifyOptionsEnabled(isBlockNotify);

        boolean floatMsgOpen = SharePrefUtils.getInstance().isSettingFloatMsgBox();
        floatMsgSwitch.setChecked(floatMsgOpen);

        boolean isPermanent = SharePrefUtils.getInstance().isSettingPermentNotifyShow();
        permanentNotifyRadio.setChecked(isPermanent);
        boolean isNormal = SharePrefUtils.getInstance().isSettingNormalNotifyShow();
        normalNotifyRadio.setChecked(isNormal);

        boolean isSplashImg = SharePrefUtils.getInstance().isSplashImgEnabled();
        splashImgSwitch.setChecked(isSplashImg);

        boolean isSlideSwitch = SharePrefUtils.getInstance().isSettingViewRemove();
        viewSwitch.setChecked(isSlideSwitch);
        boolean isMissedSlide = SharePrefUtils.getInstance().isSettingMissedReminder();
        missedSwitch.setChecked(isMissedSlide);
        // One listener serves every control and branches on the view id.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                switch (buttonView.getId()) {
                    case R.id.ii:
                        // Stores the auto-block value and then dims the block-time layout, or
                        // restores it, to match.
                        SharePrefUtils.getInstance().setSettingAutoBlock(isChecked);
                        if (isChecked) {
                            Analytics.getInstance().logEvent("settings_open_auto");
                        } else {
                            Analytics.getInstance().logEvent("settings_close_auto");
                        }

                        setBlockTimeEnabled(isChecked);
                        break;

                    case R.id.il:
                        SharePrefUtils.getInstance().setSettingBlockReminder(isChecked);
                        setNotifyOptionsEnabled(isChecked);
                        break;

                    case R.id.ir:
                        // setFloatMsgEnabled both stores the value and shows or hides the live
                        // box, so toggling takes effect at once.
                        setFloatMsgEnabled(isChecked);
                        break;
                    case R.id.js:
                        if (isChecked) {
                            Analytics.getInstance().logEvent("settings_open_splash_img");
                        } else {
                            Analytics.getInstance().logEvent("settings_close_splash_img");
                        }
                        SharePrefUtils.getInstance().setSplashImgEnabled(isChecked);
                        break;
                    // The two radio cases are guarded by isChecked, so only the button that became
                    // checked writes the prefs. Unchecking the other button from inside the
                    // handler then does nothing, which stops a loop between them.
                    case R.id.iu:
                        if (isChecked) {
                            SharePrefUtils.getInstance().setSettingNormalNotifyShow(isChecked);
                            MainService.sendAction(SettingsActivity.this, "action_update_permanent_notify");

                            if (isChecked) {
                                Analytics.getInstance().logEvent("settings_open_normal_notify");
                            }

                            permanentNotifyRadio.setChecked(!isChecked);
                            SharePrefUtils.getInstance().setSettingPermentNotifyShow(!isChecked);

                        }
                        break;
                    case R.id.ix:
                        if (isChecked) {
                            SharePrefUtils.getInstance().setSettingPermentNotifyShow(isChecked);
                            MainService.sendAction(SettingsActivity.this, "action_update_permanent_notify");

                            if (isChecked) {
                                Analytics.getInstance().logEvent("settings_open_permanent_notify");
                            }

                            normalNotifyRadio.setChecked(!isChecked);
                            SharePrefUtils.getInstance().setSettingNormalNotifyShow(!isChecked);
                        }

                        break;
                    case R.id.j2:
                        // The value is sent with the event as the string "open" or "close".
                        String switchStatus = isChecked ? "open" : "close";
                        Analytics.getInstance().logEventWithValue("settings_view_switch", switchStatus);
                        SharePrefUtils.getInstance().setSettingViewRemove(isChecked);
                        break;

                    case R.id.is:
                        String missedSwitchStatus = isChecked ? "open" : "close";
                        Analytics.getInstance().logEventWithValue("settings_missed_switch", missedSwitchStatus);
                        SharePrefUtils.getInstance().setSettingMissedReminder(isChecked);
                        break;
                    default:
                        break;
                }


            }
        };

        // Listeners are attached only after every switch and radio is set from the prefs above.
        // Attached earlier, restoring the saved state would rewrite the same prefs, log analytics
        // events and send service actions on every screen open.
        autoSwitch.setOnCheckedChangeListener(listener);
        blockTimeSwitch.setOnCheckedChangeListener(listener);
        floatMsgSwitch.setOnCheckedChangeListener(listener);
        splashImgSwitch.setOnCheckedChangeListener(listener);
        viewSwitch.setOnCheckedChangeListener(listener);
        missedSwitch.setOnCheckedChangeListener(listener);

        // With click handling off, a tap on a radio does not change it, so only switchNotifyMode
        // changes the notify mode.
        permanentNotifyRadio.setClickable(false);
        normalNotifyRadio.setClickable(false);
    }

    /**
     * The pref is written before the box is shown or hidden, so FloatMsgBox reads the new value if
     * it checks it.
     */
    private void setFloatMsgEnabled(boolean enabled) {
        SharePrefUtils.getInstance().setSettingFloatMsgBox(enabled);
        if (!enabled) {
            FloatMsgBox.getInstance().hide();
            Analytics.getInstance().logEvent("settings_close_float_msg");
        } else {
            FloatMsgBox.getInstance().show();
            Analytics.getInstance().logEvent("settings_open_float_msg");
        }
    }

    @Override
    protected boolean isValidIntent(Intent intent) {
        return true;
    }

    @Override
    protected ViewBinding getMBinding() {
        // Inflated with no parent, and the returned ViewBinding's getRoot hands back this same
        // view. Each call inflates a new tree.
        View root = getLayoutInflater().inflate(R.layout.aa, null);
        return () -> root;
    }

    /**
     * The home key leaves the screen as it is.
     */
    @Override
    protected void onHomeKeyPressed() {
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        // Android needs NEW_TASK to start an activity from a context that is not an Activity, such
        // as a service or the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Sets the chosen radio and pref to true and the other pair to false, so exactly one notify
     * mode is stored. The update action is sent between the two writes, so the service is told
     * before the other flag is cleared.
     */
    private void switchNotifyMode(boolean permanent) {
        if (permanent) {
            permanentNotifyRadio.setChecked(true);
            SharePrefUtils.getInstance().setSettingPermentNotifyShow(true);
            MainService.sendAction(this, "action_update_permanent_notify");
            Analytics.getInstance().logEvent("settings_open_permanent_notify");
            normalNotifyRadio.setChecked(false);
            SharePrefUtils.getInstance().setSettingNormalNotifyShow(false);
        } else {
            normalNotifyRadio.setChecked(true);
            SharePrefUtils.getInstance().setSettingNormalNotifyShow(true);
            MainService.sendAction(this, "action_update_permanent_notify");
            Analytics.getInstance().logEvent("settings_open_normal_notify");
            permanentNotifyRadio.setChecked(false);
            SharePrefUtils.getInstance().setSettingPermentNotifyShow(false);
        }

    }

    /**
     * Dims the layout to 40% opacity and blocks clicks on the two time labels. It does not disable
     * them, so their text stays at normal contrast.
     */
    private void setBlockTimeEnabled(boolean enable) {
        if (!enable) {
            blockTimeLayout.setAlpha(0.4f);
            startTimeText.setClickable(false);
            endTimeText.setClickable(false);
        } else {
            blockTimeLayout.setAlpha(1.0f);
            startTimeText.setClickable(true);
            endTimeText.setClickable(true);
        }
    }

    /**
     * The range label is shown only in SCHEDULE theme mode. It is refreshed at init and on each
     * ThemeEvent.
     */
    private void updateTimeRange() {
        if (SharePrefUtils.getInstance().getThemeMode() == ThemeMode.SCHEDULE) {
            // The schedule is stored end first.
            int[] time = SharePrefUtils.getInstance().getScheduleTime();
            // Values are minutes since midnight. For example, time = {450, 1320} gives start 1320
            // → 22:00 and end 450 → 7:30. Whether these print in 12- or 24-hour form follows
            // TimeFormatter.is24HourFormat().
            int startMinutes = time[1];
            int endMinutes = time[0];
            String text = TimeFormatter.formatTimes(new Integer[]{startMinutes / 60, startMinutes % 60}, TimeFormatter.is24HourFormat())
                    + " - " + TimeFormatter.formatTimes(new Integer[]{endMinutes / 60, endMinutes % 60}, TimeFormatter.is24HourFormat());

            ((TextView) findViewById(R.id.ca)).setText(text);
            findViewById(R.id.ca).setVisibility(View.VISIBLE);
        } else {
            //将时间隐藏
            findViewById(R.id.ca).setVisibility(View.GONE);
        }
    }

    /**
     * isStart chooses which pref and label onTimeSet updates. hour and minute only set where the
     * picker starts.
     */
    private void showTimePicker(final boolean isStart, int hour, int minute) {
        // Dismissing first means a second tap never stacks two dialogs.
        dismissTimePicker();
        timePickerDialog = new TimePickerDialog(this,
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if (isStart) {
                        SharePrefUtils.getInstance().parseEndTime();
                        // The setter stores the time, and the label is then rebuilt from
                        // getStartTimeText, so it shows the stored formatting and not the raw
                        // picker values.
                        SharePrefUtils.getInstance().setStartTime(hourOfDay, minute);
                        String start = SharePrefUtils.getInstance().getStartTimeText();
                        startTimeText.setText(Html.fromHtml("<u>" + start + "</u>"));
                    } else {
                        SharePrefUtils.getInstance().parseStartTime();
                        SharePrefUtils.getInstance().setEndTime(hourOfDay, minute);
                        String end = SharePrefUtils.getInstance().getEndTimeText();
                        endTimeText.setText(Html.fromHtml("<u>" + end + "</u>"));
                    }
                }
            }, hour, minute, true);

        timePickerDialog.show();
        // This event is logged when the picker opens, not when a time is chosen, so cancelled
        // pickers count too.
        Analytics.getInstance().logEvent("settings_set_block_time");
    }

    @Override
    public void onFetched(boolean success) {
        boolean feedbackAppearance = RemoteConfig.getInstance().getFirebaseConfig().getBoolean("settings_rate");
        long newVersionCode = RemoteConfig.getInstance().getFirebaseConfig().getLong("new_version_code");


        if (!feedbackAppearance) {
            findViewById(R.id.iz).setVisibility(View.GONE);
            findViewById(R.id.j0).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iz).setVisibility(View.VISIBLE);
            findViewById(R.id.j0).setVisibility(View.VISIBLE);
        }

        if (64L < newVersionCode) {
            newVersionBadge.setVisibility(View.VISIBLE);
        } else {
            newVersionBadge.setVisibility(View.GONE);
        }
    }
}
