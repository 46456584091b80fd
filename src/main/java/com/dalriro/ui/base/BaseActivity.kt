/*
 * Adds view-binding setup and Up-button handling to BaseSimpleActivity: onCreate sets the
 * subclass's mBinding root as the content view and then calls initViews, so subclasses set up
 * their views there after the layout is attached.
 */
package com.dalriro.ui.base

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.viewbinding.ViewBinding

abstract class BaseActivity : BaseSimpleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    fun release() {}
    protected open fun initViews() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val actionBar = supportActionBar!!
            // Only consumes the home item when the action bar shows the Up arrow; otherwise the
            // click falls through to the superclass.
            if (ActionBar.DISPLAY_HOME_AS_UP == actionBar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP) {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    protected abstract val mBinding: ViewBinding
}
