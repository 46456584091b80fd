/*
 * Injects SplashGuideFragment through Hilt. The fragment's context and layout inflater are wrapped
 * so that lookups and inflated views see the fragment component. A lock-guarded component manager
 * is created on first use, and injection runs once from onAttach. Subclasses provide mBinding,
 * whose root onCreateView returns as it is.
 */
package com.dalriro.ui.splash

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

/**
 * Hilt base of the splash guide: wraps its context for the component, injects once on attach,
 * and shows the subclass's binding root as its view.
 */
abstract class BaseSplashFragment : Fragment(), GeneratedComponentManager<Any> {
    /**
     * Created once, on the first attach or getContext call, and then kept, so later reads return
     * the same wrapper.
     */
    private var componentContext: ContextWrapper? = null

    @Volatile
    private var componentManager: FragmentComponentManager? = null

    private val componentManagerLock = Any()

    /**
     * Both onAttach overloads call inject; this flag turns every call after the first into a
     * no-op.
     */
    private var injected = false

    protected abstract val mBinding: ViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return mBinding.root
    }

    private fun initComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
        }
    }

    override fun getContext(): Context? {
        // Before any attach there is neither a host context nor a wrapper, so null is returned, as
        // the base fragment would return.
        if (super.getContext() == null && componentContext == null) {
            return null
        }
        initComponentContext()
        return componentContext
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapped = componentContext
        // A re-attach must be to the same activity the kept wrapper was built on; attaching to
        // another activity fails here.
        Preconditions.checkState(
            wrapped == null || FragmentComponentManager.findActivity(wrapped) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initComponentContext()
        // Fragment.onAttach(Context) calls this overload, so for an activity host the wrapper and
        // injection happen here first.
        inject()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentContext()
        inject()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Views inflated by this fragment get a context wrapped for the fragment component.
        return LayoutInflater.from(
            FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this)
        )
    }

    fun getComponentManager(): FragmentComponentManager {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    /**
     * Only SplashGuideFragment can be injected, since the component is cast to
     * SplashFragmentInjector and this to that subclass.
     */
    protected fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as SplashFragmentInjector).injectSplashGuideFragment(this as SplashGuideFragment)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }
}
