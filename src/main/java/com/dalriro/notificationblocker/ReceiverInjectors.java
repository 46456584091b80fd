package com.dalriro.notificationblocker;

import com.dalriro.receiver.PackageReceiverInjector;
import com.dalriro.receiver.ScreenReceiverInjector;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponent;

// Application-wide component: injects the application and receivers, builds child components.
public abstract class ReceiverInjectors implements MainApplicationInjector, PackageReceiverInjector,
        ScreenReceiverInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {}
