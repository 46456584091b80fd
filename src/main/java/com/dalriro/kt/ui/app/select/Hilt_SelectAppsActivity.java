package com.dalriro.kt.ui.app.select;

import android.content.Context;

import androidx.lifecycle.f0_2;

import com.dalriro.ui.base.BaseActivity;

/**
 * Base activity that injects SelectAppsActivity once, through a listener registered in the
 * constructor.
 */
public abstract class Hilt_SelectAppsActivity extends BaseActivity implements i9.b_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_SelectAppsActivity() {
    registerInjectionListener();
  }

  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // Double-checked locking keeps the component manager to one instance even with concurrent
    // callers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  protected void injectIfNecessary() {
    // Setting the flag first makes any later callback a no-op.
    if (!injected) {
      injected = true;
      ((SelectAppsActivityInjector) g()).inject(((SelectAppsActivity) i9.d_2.a(this)));
    }
  }

  private void registerInjectionListener() {
    v(new d.b_2() {
      @Override
      public void a(Context context) {
        injectIfNecessary();
      }
    });
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }

  @Override
  public f0_2.b_2 x() {
    return g9.a_2.a(this, super.x());
  }
}
