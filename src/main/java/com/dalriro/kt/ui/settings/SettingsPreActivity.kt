/*
 * Hosts one of two settings screens in its container: initViews sets the title, logs a
 * settings_show event, and picks the fragment from the from_where extra. getBinding hands the view
 * binding to callers.
 */
package com.dalriro.kt.ui.settings

import analytics.Analytics
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import app.ui.binding.ContainerBinding as ActivitySettingsNewBinding
import com.dalriro.notifyblocker.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsPreActivity : Hilt_SettingsPreActivity() {

    override val mBinding: ActivitySettingsNewBinding by bindActivityViewBinding(ActivitySettingsNewBinding::inflate)

    override fun initViews() {
        super.initViews()
        setTitle(R.string.gm)
        Analytics.getInstance().logEvent("settings_show")
        // A missing extra counts as 1; values other than 1 or 2 add no fragment.
        when (intent.getIntExtra("from_where", 1)) {
            1 -> {
                // After recreation the fragment manager restores its fragments, so the tag lookup
                // stops a second copy being added.
                if (supportFragmentManager.findFragmentByTag(
                        SettingsPreFragment::class.java.simpleName
                    ) == null
                ) {
                    supportFragmentManager.beginTransaction()
                        .add(
                            getBinding().container.id,
                            SettingsPreFragment(),
                            SettingsPreFragment::class.java.simpleName
                        )
                        .commit()
                }
            }

            2 -> {
                // Same tag check as above, for TimeShareFragment.
                if (supportFragmentManager.findFragmentByTag(
                        TimeShareFragment::class.java.simpleName
                    ) == null
                ) {
                    supportFragmentManager.beginTransaction()
                        .add(
                            getBinding().container.id,
                            TimeShareFragment(),
                            TimeShareFragment::class.java.simpleName
                        )
                        .commit()
                }
            }
        }
    }

    fun getBinding(): ActivitySettingsNewBinding {
        return mBinding
    }

    /**
     * Empty body, so a home-key press does nothing here.
     */
    override fun onHomeKeyPressed() {
    }

    companion object
}
