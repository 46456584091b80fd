package com.dalriro.kt.floatbox;

import android.content.Context;

import androidx.lifecycle.f0_2;

import com.dalriro.ui.base.BaseActivity;

import i9.b_2;

/**
 * Base activity that injects FloatMsgActivity once, through a listener registered in the
 * constructor.
 */
public abstract class Hilt_FloatMsgActivity extends BaseActivity implements b_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_FloatMsgActivity() {
    registerInjectionListener();
  }

  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // Double-checked locking on a separate lock object keeps component creation to one instance
    // per activity.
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
    // The flag makes a repeated callback a no-op, so injection runs at most once.
    if (!injected) {
      injected = true;
      ((FloatMsgActivityInjector) g()).inject(((FloatMsgActivity) i9.d_2.a(this)));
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
