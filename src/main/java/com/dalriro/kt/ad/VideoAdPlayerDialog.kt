/*
 * Full-screen dialog that loads a rewarded video through a VideoAdCard and grants an ad-free
 * period when the reward is earned. Creating the view binds the widgets, builds the presenter from
 * the host activity and starts a load. The presenter then reports back through the VideoAdListener
 * callbacks. A ready ad is shown and the loading area hidden, a failed load reveals the retry
 * button, and a closed ad either grants the reward or shows a toast and dismisses. Each callback
 * returns early once the activity is finishing or the fragment is being removed.
 */
package com.dalriro.kt.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import adnetwork.AdNetworkConfig
import analytics.Analytics
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import com.dalriro.notificationblocker.MainApplication
import app.ui.binding.ProgressButtonBinding as ActivityVideoPlayerBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ToastUtils

class VideoAdPlayerDialog : DialogFragment(), View.OnClickListener, VideoAdListener {

    private val binding by bindFragmentViewBinding(ActivityVideoPlayerBinding::inflate)

    private var adPresenter: AdController? = null
    /**
     * Reset at every load and on load failure, and read by onAdDismissed to choose between the
     * reward and the toast.
     */
    private var rewardEarned = false

    private lateinit var container: View
    private lateinit var loadText: TextView
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var retryButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_FRAME, R.style.l9

        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = binding.root
        bindViews(root)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter when the fragment is destroyed; it is null if no activity was
        // attached when the view was created.
        adPresenter?.destroy()

        if (AdDebugFlags.isDebug)
        LogUtils.logDebug(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        if (AdDebugFlags.isDebug) {
            LogUtils.logDebug(TAG, "onPause")
        }
    }

    override fun onResume() {
        super.onResume()
        if (AdDebugFlags.isDebug) {
            LogUtils.logDebug(TAG, "onResume")
        }
    }

    override fun onAdReady() {
        if (AdDebugFlags.isDebug)
            LogUtils.logDebug(TAG, "onRewardedVideoAdLoaded")

        // Keeps requireActivity and dismiss from running while the dialog is being torn down.
        if (isActivityFinishing || isRemoving) return

        logAnalytics("video_event_load_success")
        adPresenter?.let {
            // If the presenter reports a load but is not ready, the hq toast appears and the
            // dialog closes.
            if (it.isReady()) {
                it.showIn(requireActivity())
                hideContainer()
            } else {
                ToastUtils.makeCustomToast(
                    getString(R.string.hq)
                ).show()
                dismiss()
            }
        }
    }

    override fun onAdUnavailable() {
        if (AdDebugFlags.isDebug) {
            LogUtils.logDebug(TAG, "onRewardedVideoAdFailedToLoad")
        }
        if (isActivityFinishing || isRemoving) return
        logAnalytics("video_event_load_failed")
        rewardEarned = false
        showLoadError()
    }

    override fun onRewardEarned() {
        if (isActivityFinishing || isRemoving) return
        rewardEarned = true
        // Runs the close handling at once, so the reward is granted as soon as it is earned.
        onAdDismissed()

    }

    override fun onAdDismissed() {
        if (AdDebugFlags.isDebug) {
            LogUtils.logDebug(TAG, "onRewardedVideoAdClosed")
        }
        if (isActivityFinishing || isRemoving) return

        if (rewardEarned) {
            grantReward()
        } else {
            ToastUtils.makeCustomToast(
                MainApplication.getInstance().getString(R.string.hq)
            ).show()
            // Exceptions thrown by dismiss are caught and dropped, on this path only.
            try {
                dismiss()
            } catch (e: Exception) {
            }
        }
    }

    override fun onClick(v: View?) {
        adPresenter?.let {
            if (it.isReady()) it.showIn(requireActivity()) else loadAd()
        }
    }

    private fun grantReward() {
        dismiss()
        // This timestamp opens AdManager's 48-hour no-ad window, during which shouldShowAd returns
        // false.
        SharePrefUtils.getInstance().setLastNoAdsTime(System.currentTimeMillis())
        ToastUtils.makeCustomToast(getString(R.string.hp)).show()
        logAnalytics("video_event_watch_all")
    }

    private fun bindViews(view: View) {
        container = binding.contentContainer
        loadText = binding.videoLoadText
        progressBar = binding.videoProgressBar
        retryButton = binding.videoRetryBtn.apply {
            setOnClickListener(this@VideoAdPlayerDialog)
            visibility = View.INVISIBLE
        }
        // Without an attached activity no presenter exists, so load, click and destroy do nothing
        // for the ad.
        activity?.let {
            adPresenter = if (AdNetworkConfig.getAdNetwork() == 2) {
                VideoAdCard(it, this)
            } else {
                VideoAdCard(it, this)
            }
        }

        loadAd()
    }

    private fun loadAd() {
        rewardEarned = false
        // Each load, including a retry from onClick, puts the UI back into its loading state with
        // the retry button hidden.
        progressBar.visibility = View.VISIBLE
        loadText.visibility = View.VISIBLE
        retryButton.visibility = View.INVISIBLE
        // load() takes a preloaded ad or requests one.
        adPresenter?.load()
        logAnalytics("video_event_load_request")
    }

    private fun hideContainer() {
        container.visibility = View.INVISIBLE
    }

    private fun showLoadError() {
        // The retry button becomes the way back into loadAd, through onClick.
        if (isRemoving) return
        retryButton.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
        loadText.text = activity?.getString(R.string.hm)
        progressBar.visibility = View.INVISIBLE
    }

    private fun logAnalytics(event: String) {
        Analytics.getInstance().logEvent(event)
    }

    private val isActivityFinishing
        get() = activity?.isFinishing == true

    companion object {
        private const val TAG = "VideoAdPlayerDialog"

        fun show(activity: FragmentActivity?) {
            activity ?: return

            val dialog = VideoAdPlayerDialog()
            // An earlier dialog under the same tag is removed first, so the new dialog replaces
            // it.
            val existing = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (existing != null) {
                val transaction =
                    activity.supportFragmentManager.beginTransaction()
                transaction.remove(existing)
                transaction.commit()
            }
            dialog.show(activity.supportFragmentManager, TAG)
        }
    }
}
