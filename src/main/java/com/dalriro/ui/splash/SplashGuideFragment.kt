/*
 * Drives a setup guide in which each step (access, posting permission and, on supported devices, a
 * device link) has a clickable container and a status icon driven by SplashViewModel flows.
 * Clicking a pending step logs an event with op "0" and asks the view model to start that step;
 * the flow collectors log op "1" when a step reports true and swap its icon. The primary button
 * reads nextButtonEnabled: when true it opens home and finishes the activity, otherwise it shakes
 * the first pending step. Skip opens home unconditionally, and a separate collector starts
 * SplashActivity whenever accessGranted emits true.
 */
package com.dalriro.ui.splash

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics.Analytics
import com.dalriro.kt.ui.home.HomeActivity
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import app.ui.binding.DetailSettingsBinding as FragmentSplashGuideNewBinding
import com.dalriro.notifyblocker.R
import com.dalriro.ui.SplashActivity
import com.dalriro.utils.CommonApi
import com.dalriro.utils.LogUtils
import kotlinx.coroutines.launch

class SplashGuideFragment : BaseSplashFragment() {

    override val mBinding by bindFragmentViewBinding(FragmentSplashGuideNewBinding::inflate)

    /**
     * Scoped to this fragment through the androidx viewModels delegate, so its flows keep their
     * values across configuration changes.
     */
    private val viewModel by viewModels<SplashViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.getInstance().logEvent("splash_show")
        mBinding.splashAccessContainer.setOnClickListener {
            onAccessClick()
        }
        mBinding.splashNotifyContainer.setOnClickListener {
            onNotifyClick()
        }
        mBinding.primaryButton.setOnClickListener {
            onEnableClick()
        }
        mBinding.footerButton.setOnClickListener {
            onSkipClick()
        }
        // Collected while the view exists, not only while it is resumed, so a true value can start
        // SplashActivity even while the view is not resumed; a recreated view collects anew.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.accessGranted.collect { open ->
                if (open) {
                    startSplashActivity()
                }
            }
        }
        mBinding.cardLayout.apply {
            // The card is only ever made visible here, never hidden; its starting visibility comes
            // from the layout. The click listener is attached either way.
            if (CommonApi.isSupported()) {
                isVisible = true
            }
            setOnClickListener {
                onDeviceClick()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // These collectors are cancelled when the view leaves RESUMED and relaunched on each
            // resume. If a flow hands its current value to a new collector, the op "1" events
            // below are logged again on every resume.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.postFlow.collect { postStatus ->
                        LogUtils.getInstance().logDebug(
                            SplashGuideFragment::class.simpleName,
                            "postPermissionStatus = $postStatus"
                        )
                        // The notify container is only shown here and never hidden again by this
                        // code, so it stays visible after the permission is later granted.
                        if (!postStatus) {
                            mBinding.splashNotifyContainer.isVisible = true
                        }
                        if (postStatus) {
                            Analytics.getInstance().logEventWithParams(
                                "splash_click_notify", Bundle().apply {
                                    putString("op", "1")
                                })
                        }
                        // The icon tracks every emission, both true and false.
                        mBinding.rightIcon.setImageResource(if (postStatus) R.drawable.i1 else R.drawable.ik)
                    }
                }
                launch {
                    viewModel.accessAllowed.collect { accessStatus ->
                        if (accessStatus) {
                            Analytics.getInstance().logEventWithParams(
                                "splash_click_access", Bundle().apply {
                                    putString("op", "1")
                                })
                        }
                        mBinding.leftIcon.setImageResource(if (accessStatus) R.drawable.i1 else R.drawable.ik)
                    }
                }
                launch {
                    viewModel.nextButtonEnabled.collect { nextStatus ->
                        LogUtils.getInstance().logDebug(
                            SplashGuideFragment::class.simpleName,
                            "nextStatus = $nextStatus, allow = ${viewModel.accessAllowed.value}, open = ${viewModel.accessGranted.value}"
                        )
                        // Only the label changes; the button stays clickable, and onEnableClick
                        // decides what a press does.
                        if (!nextStatus) {
                            mBinding.primaryButton.setText(R.string.le)
                        } else {
                            mBinding.primaryButton.setText(R.string.jf)
                        }
                    }
                }
                // Launched only on supported devices, matching the card check above, so iconImage
                // is never updated otherwise.
                if (CommonApi.isSupported()) {
                    launch {
                        viewModel.deviceConnected.collect { deviceStatus ->
                            LogUtils.getInstance().logDebug(
                                SplashGuideFragment::class.simpleName,
                                "deviceConnect = $deviceStatus"
                            )
                            if (deviceStatus) {
                                Analytics.getInstance().logEventWithParams(
                                    "splash_click_device",
                                    Bundle().apply { putString("op", "1") })
                            }
                            mBinding.iconImage.setImageResource(if (deviceStatus) R.drawable.i1 else R.drawable.ik)
                        }
                    }
                }
            }
        }
    }

    private fun openHome() {
        HomeActivity.launchHome(requireContext())
        // Finishing the host activity keeps Back from returning to this guide.
        requireActivity().finish()
    }

    private fun startSplashActivity() {
        startActivity(Intent(requireContext(), SplashActivity::class.java))
    }

    /**
     * Access is checked before posting permission, so with both pending only the access container
     * shakes. If both are true but nextButtonEnabled is false, nothing shakes.
     */
    private fun shakePendingContainer() {
        if (!viewModel.accessAllowed.value) {
            shakeView(mBinding.splashAccessContainer)
            return
        }
        if (!viewModel.postFlow.value) {
            shakeView(mBinding.splashNotifyContainer)
        }
    }

    private fun onAccessClick() {
        // A click on a step that is already allowed does nothing, not even logging.
        if (!viewModel.accessAllowed.value) {
            Analytics.getInstance().logEventWithParams("splash_click_access", Bundle().apply {
                putString("op", "0")
            })
            viewModel.openNotificationSettings(this)
        }
    }

    private fun onNotifyClick() {
        if (!viewModel.postFlow.value) {
            Analytics.getInstance().logEventWithParams("splash_click_notify", Bundle().apply {
                putString("op", "0")
            })
            // The result callback sets the icon at once instead of waiting for postFlow to emit.
            viewModel.requestPostPermission(this) { granted ->
                if (granted) {
                    Analytics.getInstance().logEventWithParams(
                        "splash_click_notify", Bundle().apply {
                            putString("op", "1")
                        })
                }
                mBinding.rightIcon.setImageResource(if (granted) R.drawable.i1 else R.drawable.ik)
            }
        }
    }

    private fun onEnableClick() {
        Analytics.getInstance().logEvent("splash_click_enable")
        // Read once at click time, so the decision uses the value current at the press, not the
        // label shown.
        val ready = viewModel.nextButtonEnabled.value
        if (ready) {
            openHome()
        } else {
            shakePendingContainer()
        }
    }

    private fun onSkipClick() {
        Analytics.getInstance().logEvent("splash_click_skip")
        // Skips every pending step, with no check of the view model.
        openHome()
    }

    private fun onDeviceClick() {
        Analytics.getInstance().logEventWithParams("splash_click_device", Bundle().apply {
            putString("op", "0")
        })
        // Passes the activity rather than the fragment.
        viewModel.requestAssociation(requireActivity())
    }

    // Shakes the view horizontally to point at a step that is still pending
    private fun shakeView(view: View) {
        // TRANSLATION_X is in pixels, so the offset is 25 px whatever the screen density.
        val dx = 25f
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -dx, 0f, dx, 0f)
        )
        animator.duration = 200
        animator.interpolator = LinearInterpolator()
        // Two repeats mean three passes. Each 200 ms pass runs 0, -25, 0, 25, 0, for about 600 ms
        // in total, and every keyframe sequence ends at 0, so the view comes back to its resting
        // place.
        animator.repeatCount = 2
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.start()
    }

    companion object Factory {
        fun newInstance(context: Context?): SplashGuideFragment {
            // A null context throws NullPointerException here. The fragment is created by class
            // name with no arguments.
            return Fragment.instantiate(context!!, SplashGuideFragment::class.java.name) as SplashGuideFragment
        }
    }
}
