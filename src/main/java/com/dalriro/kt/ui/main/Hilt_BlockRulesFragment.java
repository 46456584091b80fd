/*
 * Wires BlockRulesFragment into Hilt. On attach, it wraps the host context in a component-aware
 * ContextWrapper and then injects the fragment once through a FragmentComponentManager created on
 * first use. getContext and the layout inflater both hand out wrapped contexts, so lookups and
 * inflated views see the fragment's component. The default ViewModel factory is wrapped for Hilt
 * ViewModels.
 */
package com.dalriro.kt.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_BlockRulesFragment extends androidx.fragment.app.Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_BlockRulesFragment() {
  }

  private void setupComponentContext() {
    // The wrapper is built once and reused; it is only reached after attach or once it already
    // exists, so super.getContext() is not null when it is first built.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach both are null and null is returned, as a plain Fragment would;
    // afterwards the cached wrapper is returned even when the base context is gone.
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
    // A wrapper kept from an earlier attach must belong to this same activity; re-attaching the
    // fragment to a different activity fails this check.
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
    // Wraps the inflater's context too, so views inflated for this fragment can reach its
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

  protected void injectFragment() {
    // Both onAttach overloads end here, so the flag keeps injection to once per instance.
    if (injected) {
      return;
    }
    injected = true;
    ((BlockRulesFragmentInjector) generatedComponent()).inject((BlockRulesFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
