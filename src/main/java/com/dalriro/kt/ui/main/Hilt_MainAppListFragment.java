/*
 * Adds Hilt support to MainAppListFragment on top of BaseMainFragment. Attaching builds a cached
 * ContextWrapper around the host context and then injects the fragment through
 * MainAppListFragmentInjector, using a component manager created on demand. The wrapped context is
 * what getContext returns and what the layout inflater uses. The default ViewModel factory is
 * Hilt's fragment factory around the inherited one.
 */
package com.dalriro.kt.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_MainAppListFragment extends BaseMainFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void setupComponentContext() {
    // Built a single time; it is only reached once attached or already wrapped, so
    // super.getContext() is non-null when it is first built.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  protected void injectFragment() {
    // Set before the injector runs, so a second onAttach call returns here and injection happens
    // once.
    if (injected) {
      return;
    }
    injected = true;
    ((MainAppListFragmentInjector) generatedComponent()).inject((MainAppListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }

  @Override
  public Context getContext() {
    // Before any attach this returns null like the base class; afterwards the cached wrapper is
    // returned, even after the base context has been dropped.
    if (super.getContext() == null && componentContext == null) {
      return null;
    }
    setupComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // A wrapper left from an earlier attach must point to the same activity, otherwise attaching
    // to a new activity throws.
    dagger.hilt.internal.Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupComponentContext();
    injectFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    setupComponentContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Uses a wrapped context for inflation too, so inflated views can reach the fragment's
    // component.
    return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

}
