package com.dalriro.notificationblocker;

import com.dalriro.kt.cp.ClipboardActivityInjector;
import com.dalriro.kt.floatbox.FloatMsgActivityInjector;
import com.dalriro.kt.ui.app.notify.AppNotifyActivityInjector;
import com.dalriro.kt.ui.app.select.SelectAppsActivityInjector;
import com.dalriro.kt.ui.bill.VipActivityInjector;
import com.dalriro.kt.ui.hide.HideDetailActivityInjector;
import com.dalriro.kt.ui.home.HomeActivityInjector;
import com.dalriro.kt.ui.main.NewMainActivityInjector;
import com.dalriro.kt.ui.settings.SettingsPreActivityInjector;
import com.dalriro.kt.ui.statistics.UsageStatisticsActivityInjector;
import com.dalriro.ui.BaseActivityInjector;
import com.dalriro.ui.app.AppActivityInjector;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

// Activity-scoped component: injects every activity and builds fragment components.
public abstract class ActivityInjectors implements ClipboardActivityInjector, FloatMsgActivityInjector,
        AppNotifyActivityInjector, SelectAppsActivityInjector, VipActivityInjector,
        HideDetailActivityInjector, HomeActivityInjector, NewMainActivityInjector, SettingsPreActivityInjector,
        UsageStatisticsActivityInjector, BaseActivityInjector, AppActivityInjector, ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {}
