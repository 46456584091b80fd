package com.dalriro.notificationblocker;

import com.dalriro.receiver.PackageReceiverInjector;
import com.dalriro.receiver.ScreenReceiverInjector;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponent;

// Application-wide component: injects the application and receivers, builds child components.
public abstract class ReceiverInjectors implements MainApplicationInjector, PackageReceiverInjector,
        ScreenReceiverInjector, ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {}
