package com.dalriro.notificationblocker;

import com.dalriro.kt.widget.CleanRemoteServiceInjector;
import com.dalriro.service.MainServiceInjector;
import com.dalriro.service.NotificationBlockerInjector;

import components.ServiceComponent;

import internal.GeneratedComponent;

// Service-scoped component: injects every service.
public abstract class ServiceInjectors implements CleanRemoteServiceInjector, MainServiceInjector,
        NotificationBlockerInjector, ServiceComponent, GeneratedComponent {}
