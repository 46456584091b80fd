package com.dalriro.notificationblocker;

import components.ViewModelComponent;

import internal.GeneratedComponent;

import lifecycle.HiltViewModelFactory;

// View-model-scoped component.
public abstract class MiscInjectors implements ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {}
