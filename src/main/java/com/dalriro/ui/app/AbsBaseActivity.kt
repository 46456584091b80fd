/*
 * Injects AppListActivity through Hilt in the same pattern as the splash base: a lazily created,
 * lock-guarded component manager, a one-time inject from the context-available callback, and a
 * Hilt view model factory. It also supplies BaseActivity's mBinding from the subclass's binding.
 */
package com.dalriro.ui.app

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.dalriro.ui.base.BaseActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt base of the app list screen: injects it once when its context first becomes available,
 * and lays out the subclass's binding as BaseActivity's.
 */
abstract class AbsBaseActivity : BaseActivity(), GeneratedComponentManager<Any> {

    @Volatile
    private var componentManager: ActivityComponentManager? = null

    private val componentManagerLock = Any()

    private var injected = false

    /**
     * Read each time mBinding is read, so the subclass decides whether the binding is created only
     * once.
     */
    protected abstract val binding: ViewBinding

    override val mBinding: ViewBinding
        get() = binding

    init {
        // Registered at construction, so injection happens once the activity has a context. inject
        // casts this to AppListActivity, so only that subclass can be injected.
        addOnContextAvailableListener { inject() }
    }

    fun getComponentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    protected fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as AppActivityInjector).injectAppListActivity(this as AppListActivity)
        }
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
