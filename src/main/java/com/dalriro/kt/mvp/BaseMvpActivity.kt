/*
 * Activity base that builds its presenter in initViews, attaches it and detaches it on destroy.
 */
package com.dalriro.kt.mvp

import android.os.Bundle
import com.dalriro.ui.base.BaseActivity
import mvp.BaseView
import mvp.Presenter

abstract class BaseMvpActivity<P : Presenter> : BaseActivity(), BaseView {
    private var presenter: P? = null

    override fun initViews() {
        super.initViews()
        val p = createPresenter()
        // A null presenter is never attached, and getPresenter then returns null.
        if (p != null) {
            p.attach()
        }
        presenter = p
    }

    abstract fun createPresenter(): P?

    protected fun getPresenter(): P? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detach runs after super.onDestroy and is skipped if no presenter was created.
        presenter?.detach()
    }
}
