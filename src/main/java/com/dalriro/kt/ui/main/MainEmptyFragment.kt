/*
 * Shows an empty-state screen made of optional cards (notification permission, background
 * protection, premium or ad, add-tile or ongoing count, rating, new apps) and a special ad slot.
 * Click listeners are wired in onViewCreated, and the cards then show or hide as flows from the
 * fragment-scoped EmptyViewModel are collected while the view is resumed. The special ad comes
 * from the activity-scoped NewMainViewModel and is collected while the view is started. Clicks log
 * analytics events and hand off to the view model, billing, an ad dialog or other activities. The
 * footer card is shared: it starts as an add-tile prompt on newer Android versions, and any
 * positive ongoing count turns it into a link to the hide screen.
 */
package com.dalriro.kt.ui.main

import analytics.Analytics
import android.animation.Animator
import android.content.ComponentName
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dalriro.kt.ad.VideoAdPlayerDialog
import com.dalriro.kt.tile.OneTapClearTile
import com.dalriro.kt.ui.app.select.SelectAppsActivity
import com.dalriro.kt.ui.bill.startBilling
import com.dalriro.kt.ui.hide.createHideIntent
import com.dalriro.kt.util.absoluteSize
import com.dalriro.kt.util.applySpans
import com.dalriro.kt.util.bold
import com.dalriro.kt.util.foregroundColor
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import app.ui.binding.NestedScrollBinding as FragmentMainEmptyBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.CommonApi
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainEmptyFragment :  Hilt_MainEmptyFragment() {

    /**
     * Scoped to the host activity, so this fragment gets the same specialAd stream as other
     * fragments of that activity.
     */
    private val mainViewModel by activityViewModels<NewMainViewModel>()
    private var scrollView: NestedScrollView? = null

    /**
     * Scoped to this fragment; holds the state flows that decide which cards are visible.
     */
    private val emptyViewModel by viewModels<EmptyViewModel>()

    /**
     * onCreateView returns this binding's root, so the layout comes from this delegate and not
     * from the inflater argument.
     */
    private val binding by bindFragmentViewBinding(FragmentMainEmptyBinding::inflate)
    companion object {
        private const val PARAM_EMPTY_TEXT = "params_empty_text"
        // The text is kept in the arguments bundle so it survives fragment recreation;
        // onViewCreated reads it back and uses an empty title if it is missing.
        fun newInstance(emptyText: String): MainEmptyFragment {
            val fragment = MainEmptyFragment()
            val args = Bundle()
            args.putString(PARAM_EMPTY_TEXT, emptyText)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Asks the system to add the quick-settings tile backed by OneTapClearTile; the result code is
     * passed to onPinResult along with the tile label.
     */
    private fun addClearTile() {
        Analytics.instance.logEvent("tile_click")
        val provider = ComponentName(requireContext(), OneTapClearTile::class.java)
        val name = resources.getString(R.string.b2)
        CommonApi.requestAddTile(requireContext(), provider, name, R.drawable.gs) { i -> onPinResult(name, i) }
    }

    /**
     * Result codes 1 and 2 both count as added and show different messages that include the tile
     * name; any other value, null included, is logged and shown as a failure.
     */
    private fun onPinResult(
        viewName: String,
        i: Int?,
    ) {
        when (i) {
            1 -> {
                Analytics.instance.logEvent("tile_add")
                ToastUtils.makeText(requireContext(), resources.getString(R.string.lq, viewName)).show()
            }

            2 -> {
                Analytics.instance.logEvent("tile_add")
                ToastUtils.makeText(requireContext(), resources.getString(R.string.ls, viewName)).show()
            }

            else -> {
                Analytics.instance.logEvent("tile_failed")
                ToastUtils.makeText(requireContext(), resources.getString(R.string.lr)).show()
            }
        }
    }

    /**
     * The action depends on removeAdsStatus at click time: SettingsTab starts billing, AppsTab
     * shows the video ad dialog, and any other value does nothing, since HomeTab hides this card
     * anyway.
     */
    private fun onPremiumClick(view: View, v: View?) {
        if (emptyViewModel.removeAdsStatus.value == MainTab.SettingsTab) {
            startBilling(view.context)
        } else if (emptyViewModel.removeAdsStatus.value == MainTab.AppsTab) {
            VideoAdPlayerDialog.show(requireActivity())
        }
    }

    /**
     * The flag is set right after the request, whatever its outcome, so the tile prompt is not set
     * up again the next time the view is created.
     */
    private fun onTileCardClick(v: View) {
        addClearTile()
        SharePrefUtils.getInstance2().isAddTileClickSuccess = true
    }

    /**
     * The card is hidden when the permission callback reports true and shown again when it reports
     * false.
     */
    private fun onNotifyClick(view: View) {
        Analytics.instance.logEvent("home_empty_click_notify")
        emptyViewModel.requestNotificationPermission(this) {
            binding.itemOne.root.isGone = it
        }
    }

    private fun onBackgroundClick(v: View?) {
        Analytics.instance.logEvent("home_empty_click_background")
        emptyViewModel.openSettings(requireContext())
    }

    /**
     * The rated flag is stored before the rating is checked, so tapping counts as rated even when
     * nothing is sent. A rating of 4 or more opens the market and logs "1", for example 4.5; a
     * rating of 3 logs "0" and does not open it. A negative rating skips the whole block, and the
     * button is disabled in that case anyway.
     */
    private fun onRateClick(v: View?) {
        SharePrefUtils.getInstance2().setRated(true)
        if (emptyViewModel.rating.value >= 0f) {
            var isRateFive = false
            if (emptyViewModel.rating.value >= 4.0f) {
                isRateFive = true
            }
            if (isRateFive) {
                CommonApi.openMarket()
            }
            Analytics.instance.logEventWithValue("home_empty_click_rate", if (isRateFive) "1" else "0")
            // Fades the rating row out over 500 ms; FadeOutListener removes it from the layout
            // only when the fade ends.
            binding.toggleRow.root.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(FadeOutListener(this)).start()
        }
    }

    /**
     * Passes the view model's lastCheckTime to the selection screen and then stores the click
     * time.
     */
    private fun onNewAppsClick(view: View) {
        val intent = SelectAppsActivity.createIntent(
            requireContext(),
            "from_new_installed",
            emptyViewModel.lastCheckTime
        )
        startActivity(intent)

        SharePrefUtils.getInstance2().lastClickNewAppsTime = System.currentTimeMillis()
        Analytics.instance.logEvent("home_empty_new_apps")
    }

    /**
     * Reuses the footer card and replaces its click listener, so a card that was an add-tile
     * prompt now opens the hide screen.
     */
    private fun showOngoingCount(ongoingCount: Int) {
        binding.footer.root.setOnClickListener {
            onHideClick(it)
        }
        binding.footer.icon.setImageResource(R.drawable.d7)
        binding.footer.title.setText(R.string.dd)

        val selectCount = ongoingCount.toString()
        val selectApp = getString(R.string.ea, selectCount)
        // Only the count inside the formatted text is styled with colour, bold and 18dp size; with
        // a count of 3, only the "3" is styled.
        val info = selectApp.applySpans(selectCount) { start, end ->
            foregroundColor(ContextCompat.getColor(requireContext(), R.color.f1), start, end).bold(start, end)
                .absoluteSize(18, true, start, end)
        }
        binding.footer.description.text = info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emptyText = arguments?.getString(PARAM_EMPTY_TEXT) ?: ""
        scrollView = binding.mainEmptyContainer

        binding.title.text = emptyText

        // No action is fixed here; onPremiumClick reads the current status when the card is
        // tapped.
        binding.itemTwo.root.setOnClickListener {
            onPremiumClick(view, it)
        }
        /*
         * Add Tile Card
        */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // Applies only on Android 13 (TIRAMISU) and later, and only until the tile card has
            // been clicked once; otherwise the footer keeps its layout default unless an ongoing
            // count shows it.
            val isAddTileClickSuccess = SharePrefUtils.getInstance2().isAddTileClickSuccess
            if (!isAddTileClickSuccess) {
                binding.footer.root.isVisible = true
                binding.footer.root.setOnClickListener {
                    onTileCardClick(it)
                }
                binding.footer.icon.setImageResource(R.drawable.ij)
                binding.footer.title.setText(R.string.lu)
                binding.footer.description.setText(R.string.lt)
            }
        }

        /*
        * SpecialAds Card
        */
        val adContainer = view.findViewById<LinearLayout>(R.id.g4)

        // Collection runs while the view is at least STARTED and is cancelled when it stops; null
        // ads are skipped and each new ad is attached to the container.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    mainViewModel.specialAd.collect {
                        it?.attach(adContainer)
                    }
                }


            }
        }

        /*
         * Post Notification Card
         */
        binding.itemOne.run {
            // Starts hidden; the postPermissionStatus collector below decides whether it appears.
            root.isVisible = false
            icon.setImageResource(R.drawable.hu)
            title.setText(getString(R.string.jl))
            description.setText(getString(R.string.jk))
            root.setOnClickListener {
                onNotifyClick(it)
            }
        }

        /*
         * Background protect card
         */
        binding.header.root.isVisible = false
        // Starts hidden; the backgroundStatus collector decides whether it appears.
        binding.header.icon.setImageResource(R.drawable.hs)
        binding.header.title.setText(getString(R.string.jh))
        binding.header.description.setText(getString(R.string.jg))

        binding.header.root.setOnClickListener {
            onBackgroundClick(it)
        }

        // Every change goes to onRatingChanged, which forwards only user-made changes, so changes
        // made in code are not fed back into the view model.
        binding.toggleRow.ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            onRatingChanged(ratingBar, rating, fromUser)
        }
        binding.toggleRow.rateButton.setOnClickListener {
            onRateClick(it)
        }
        binding.section.root.setOnClickListener {
            onNewAppsClick(it)
        }
        // These collectors stop when the view pauses and start again on resume, so state that
        // changed in another screen, such as settings or a permission prompt, is applied on
        // return.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                /*
                * Post Notification Permission
                 */
                launch {
                    emptyViewModel.postPermissionStatus.collect {
                        LogUtils.logDebug(
                            MainEmptyFragment::class.simpleName,
                            "postPermissionStatus = $it"
                        )
                        // The notification card shows only while the status is false.
                        binding.itemOne.root.isVisible = !it
                    }
                }

                /*
                * Background
                 */
                launch {
                    emptyViewModel.backgroundStatus.collect {
                        LogUtils.logDebug(
                            MainEmptyFragment::class.simpleName,
                            "backgroundStatus = $it"
                        )
                        // The background card shows only while the status is false.
                        binding.header.root.isVisible = !it
                    }
                }

                /*
                * rate
                 */
                launch {
                    emptyViewModel.showRate.collect {
                        LogUtils.logDebug(
                            MainEmptyFragment::class.simpleName,
                            "showRate = $it"
                        )
                        // The show time is saved only when the row goes from gone to shown, so
                        // repeated true values while it is visible do not move the timestamp.
                        if (binding.toggleRow.root.isGone && it) {
                            SharePrefUtils.getInstance2().setLastRateShowTime(
                                System.currentTimeMillis())
                        }

                        binding.toggleRow.root.isGone = !it
                    }
                }
                launch {
                    emptyViewModel.rating.collect {
                        LogUtils.logDebug(
                            MainEmptyFragment::class.simpleName,
                            "rate = $it"
                        )

                        // Enabled only for ratings of 0 or more, the same limit onRateClick
                        // checks.
                        binding.toggleRow.rateButton.isEnabled = it >= 0f
                    }
                }

                /*
                * Ongoing count
                 */
                launch {
                    emptyViewModel.ongoingCount.collect {
                        LogUtils.logDebug(
                            MainEmptyFragment::class.simpleName,
                            "ongoingCount = $it"
                        )
                        // A count of zero or less leaves the footer as it is, so the tile prompt
                        // or the hidden state stays.
                        if (it <= 0) {
                            return@collect
                        }
                        // Needed because the footer may still be hidden when the tile prompt was
                        // skipped.
                        if (!binding.footer.root.isVisible) {
                            binding.footer.root.isVisible = true
                        }
                        showOngoingCount(it)
                    }
                }
                /*
                * Ads
                 */
                launch {
                    // HomeTab hides the premium card, SettingsTab shows the remove-ads version and
                    // AppsTab shows the video-ad version; any other value leaves the card
                    // unchanged.
                    emptyViewModel.removeAdsStatus.collect { main ->
                        when {
                            main == MainTab.HomeTab -> {
                                binding.itemTwo.root.isVisible = false
                            }

                            main == MainTab.SettingsTab -> {
                                binding.itemTwo.root.isVisible = true
                                binding.itemTwo.icon.setImageResource(R.drawable.d5)
                                binding.itemTwo.title.setText(R.string.cj)
                                binding.itemTwo.description.setText(R.string.ci)
                            }

                            main == MainTab.AppsTab -> {
                                binding.itemTwo.root.isVisible = true
                                binding.itemTwo.icon.setImageResource(R.drawable.hv)
                                binding.itemTwo.title.setText(R.string.jr)
                                binding.itemTwo.description.setText(R.string.jq)
                            }
                        }
                    }
                }

                /*
                * new Apps
                 */
                launch {
                    // Null lists are skipped; an empty list hides the section and skips the text
                    // update.
                    emptyViewModel.newApps.filterNotNull().collect {
                        LogUtils.logDebug(
                            MainEmptyFragment::class.simpleName,
                            "newApps = $it"
                        )
                        binding.section.root.isGone = it.isEmpty()
                        if (it.isNotEmpty()) {
                            // With 5 new apps the title is filled with "5", and only that number
                            // gets the larger bold colour span.
                            val selectCount = it.size.toString()
                            binding.section.icon.setImageResource(R.drawable.m7)
                            binding.section.title.text =
                                getString(R.string.jj, it.size.toString()).applySpans(selectCount) { start, end ->
                                    foregroundColor(ContextCompat.getColor(requireContext(), R.color.f1), start, end)
                                        .bold(start, end)
                                        .absoluteSize(18, true, start, end)
                                }
                            binding.section.description.setText(R.string.ji)
                        }
                    }
                }
            }
        }
    }


    private fun onHideClick(view: View) {
        startActivity(createHideIntent(requireContext()))
    }

    /**
     * fromUser is false when the rating is set in code, so only user touches reach the view model.
     */
    private fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        if (fromUser) {
            emptyViewModel.rate(rating)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    /**
     * Holds a reference to the fragment so that when the fade ends it can collapse the rating row
     * and show a custom toast.
     */
    private class FadeOutListener(private val fragment: MainEmptyFragment) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // The row is removed from the layout only after the fade, so the rows below move up
            // only once it has faded out.
            fragment.binding.toggleRow.root.isGone = true
            ToastUtils.makeCustomToast(fragment.getString(R.string.jn)).show()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

}
