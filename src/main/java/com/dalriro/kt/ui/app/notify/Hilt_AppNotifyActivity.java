package com.dalriro.kt.ui.app.notify;

import android.content.Context;

import androidx.lifecycle.f0_2;

import com.dalriro.ui.base.BaseActivity;

import i9.b_2;

/**
 * Base activity that injects AppNotifyActivity once, through a listener registered in the
 * constructor.
 */
public abstract class Hilt_AppNotifyActivity extends BaseActivity implements b_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AppNotifyActivity() {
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
    // A repeated callback does nothing once the flag is set.
    if (!injected) {
      injected = true;
      ((AppNotifyActivityInjector) g()).inject(((AppNotifyActivity) i9.d_2.a(this)));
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
