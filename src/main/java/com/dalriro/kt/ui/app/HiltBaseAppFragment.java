package com.dalriro.kt.ui.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.f0_2;

import i9.b_2;
import i9.c_2;

/**
 * Base fragment that wraps its context so that injected views and the inflater resolve through the
 * fragment's component.
 */
public abstract class HiltBaseAppFragment extends Fragment implements b_2 {
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.g_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltBaseAppFragment() {
  }

  private void initComponentContext() {
    // The wrapper is built once and reused for the rest of the fragment's life.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.g_2.b(super.N(), this);
    }
  }

  @Override
  public Context N() {
    // Before attach there is no host context, so null is returned instead of building a wrapper
    // around null.
    if (super.N() == null && componentContext == null) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public void O0(Activity activity) {
    super.O0(activity);
    ContextWrapper wrappedContext = componentContext;
    // A second attach must come from the same activity the wrapper was built for; a different one
    // fails this check, as the message says the fragment should not be retained.
    c_2.d(wrappedContext == null || dagger.hilt.android.internal.managers.g_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectIfNecessary();
  }

  @Override
  public void P0(Context context) {
    super.P0(context);
    // Both attach overloads wrap the context and inject, and the injected flag keeps the injection
    // to a single run.
    initComponentContext();
    injectIfNecessary();
  }

  @Override
  public LayoutInflater b1(Bundle savedInstanceState) {
    // The inflater is built on the wrapped context so that views it inflates see the fragment's
    // component.
    return LayoutInflater.from(dagger.hilt.android.internal.managers.g_2.c(super.b1(savedInstanceState), this));
  }

  public final dagger.hilt.android.internal.managers.g_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.g_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.g_2(this);
  }

  protected void injectIfNecessary() {
    // Guards against injecting twice when both attach callbacks run.
    if (!injected) {
      injected = true;
      ((AppFragmentInjector) g()).inject(((BaseAppFragment) i9.d_2.a(this)));
    }
  }

  @Override
  public f0_2.b_2 O() {
    return g9.a_2.b(this, super.O());
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }
}
