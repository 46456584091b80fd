/*
 * Injects ClipboardHistoryActivity's members through ClipboardActivityInjector. The constructor
 * registers a context-available listener, and when it fires injectActivity casts the component to
 * that interface. The injected flag limits injection to one run, and view models are created
 * through Hilt's activity factory wrapped around the base factory.
 */
package com.dalriro.kt.cp;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base for ClipboardHistoryActivity that creates its component manager lazily and injects members
 * once a context is available.
 */
public abstract class Hilt_ClipboardHistoryActivity extends com.dalriro.ui.base.BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ClipboardHistoryActivity() {
    super();
    // Registering in the constructor puts the listener in place before the activity's context
    // becomes available; added later, it could miss that event and the activity would never be
    // injected.
    setupInjection();
  }

  /**
   * Double-checked locking on a volatile field, so only one manager is ever created and every
   * thread sees it fully built.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager getActivityComponentManager() {
    if (activityComponentManager == null) {
      synchronized (componentManagerLock) {
        if (activityComponentManager == null) {
          activityComponentManager = createActivityComponentManager();
        }
      }
    }
    return activityComponentManager;
  }

  protected void injectActivity() {
    if (injected) {
      return;
    }
    // Set before injecting, so a repeated context event returns early and does not inject a second
    // time.
    injected = true;
    ((ClipboardActivityInjector) generatedComponent()).injectClipboardHistoryActivity((ClipboardHistoryActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }

  private void setupInjection() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getActivityComponentManager().generatedComponent();
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createActivityComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
