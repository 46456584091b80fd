/*
 * Hosts ClipboardFragment full screen: initViews sets the title and the up arrow, then adds the
 * fragment into the container view; the home key finishes the activity.
 */
package com.dalriro.kt.cp

import app.ui.binding.ContainerBinding
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notifyblocker.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hosts ClipboardFragment; opened from the clipboard card on the home screen.
 */
@AndroidEntryPoint
class ClipboardHistoryActivity : Hilt_ClipboardHistoryActivity() {

    override val mBinding: ContainerBinding by bindActivityViewBinding(ContainerBinding::inflate)

    override fun initViews() {
        super.initViews()
        setTitle(R.string.b7)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A recreated activity already has the restored fragment.
        if (supportFragmentManager.findFragmentByTag(ClipboardFragment::class.java.simpleName) == null) {
            // The fragment's class simple name serves as its tag, the same string the lookup above
            // searches for.
            supportFragmentManager.beginTransaction()
                .add(mBinding.container.id, ClipboardFragment.newInstance(), ClipboardFragment::class.java.simpleName)
                .commit()
        }
    }

    override fun onHomeKeyPressed() {
        finish()
    }
}
