package com.dalriro.notificationblocker;

import com.dalriro.kt.widget.CleanRemoteServiceInjector;
import com.dalriro.service.MainServiceInjector;
import com.dalriro.service.NotificationBlockerInjector;

import dagger.hilt.android.components.ServiceComponent;

import dagger.hilt.internal.GeneratedComponent;

// Service-scoped component: injects every service.
public abstract class ServiceInjectors implements CleanRemoteServiceInjector, MainServiceInjector,
        NotificationBlockerInjector, ServiceComponent, GeneratedComponent {}
