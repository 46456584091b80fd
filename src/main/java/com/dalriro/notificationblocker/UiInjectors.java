package com.dalriro.notificationblocker;

import com.dalriro.kt.cp.ClipboardFragmentInjector;
import com.dalriro.kt.ui.app.AppFragmentInjector;
import com.dalriro.kt.ui.main.BlockRulesFragmentInjector;
import com.dalriro.kt.ui.main.BlockedNotifyFragmentInjector;
import com.dalriro.kt.ui.main.MainAppListFragmentInjector;
import com.dalriro.kt.ui.main.MainEmptyFragmentInjector;
import com.dalriro.kt.ui.main.MainGroupAppFragmentInjector;
import com.dalriro.kt.ui.settings.SettingsPreFragmentInjector;
import com.dalriro.ui.splash.SplashFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

// Fragment-scoped component: injects every fragment.
public abstract class UiInjectors implements ClipboardFragmentInjector, AppFragmentInjector,
        BlockRulesFragmentInjector, BlockedNotifyFragmentInjector, MainAppListFragmentInjector,
        MainEmptyFragmentInjector, MainGroupAppFragmentInjector, SettingsPreFragmentInjector,
        SplashFragmentInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {}
