/*
 * Adds Hilt injection to MainGroupAppFragment, which builds on BaseMainFragment. On attach, it
 * builds and caches a ContextWrapper over the host context and injects through
 * MainGroupAppFragmentInjector, using a component from a manager made on first use. getContext and
 * the layout inflater return wrapped contexts so that they resolve against the fragment's
 * component. ViewModels default to Hilt's fragment factory.
 */
package com.dalriro.kt.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_MainGroupAppFragment extends BaseMainFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void setupComponentContext() {
    // Runs only after attach or when a wrapper already exists, so super.getContext() is present
    // when the wrapper is first created, and it is never rebuilt.
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  protected void injectFragment() {
    // Whichever onAttach overload arrives first injects; later calls return here.
    if (injected) {
      return;
    }
    injected = true;
    ((MainGroupAppFragmentInjector) generatedComponent()).inject((MainGroupAppFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }

  @Override
  public Context getContext() {
    // Before the first attach there is no context to wrap, so null is returned; afterwards the
    // cached wrapper is returned even if the base context is gone.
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
    // Re-attaching to a different activity while holding an old wrapper fails this check and
    // throws.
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
    // Wrapping the inflater's context lets views inflated for this fragment reach its component.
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
