/*
 * Hosts the main list of blocked notifications and swaps a child fragment in one container between
 * an empty state and one of two list fragments. While the view is at least STARTED it collects the
 * activity-scoped block list; each non-null emission either shows the empty state or shows the
 * list fragment for the current sort type. The sort type is read from and saved to shared
 * preferences, and the options menu switches it and updates its icon. The floating button shows a
 * rewarded video ad when one is ready, and an interstitial otherwise.
 */
package com.dalriro.kt.ui.main

import analytics.Analytics
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.block.BlockNotify
import com.dalriro.kt.ad.AdPreloader
import com.dalriro.kt.ad.InsertAdManager
import com.dalriro.kt.ad.VideoAdCard
import com.dalriro.kt.util.setTransitions
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ShortcutUtils
import app.ui.binding.FabCoordinatorBinding as FragmentBlockedNotificationsBinding
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class BlockedNotifyFragment : Hilt_BlockedNotifyFragment(), View.OnClickListener,
    OnPositionChangedListener {

    private val binding: FragmentBlockedNotificationsBinding by bindFragmentViewBinding(
        FragmentBlockedNotificationsBinding::inflate
    )
    private val viewModel: NewMainViewModel by activityViewModels()

    /**
     * Set each time the empty state is shown.
     */
    private var emptyFragment: MainEmptyFragment? = null
    /**
     * Null until a list fragment is shown, and reset to null by the empty state, so the next
     * non-empty list puts a list fragment back.
     */
    private var contentFragment: BaseMainFragment? = null

    /**
     * Holds SORT_TYPE_PACKAGE or SORT_TYPE_APP; lastShowType is the type of the list fragment last
     * put in the container.
     */
    private var showType = SORT_TYPE_PACKAGE
    private var lastShowType = SORT_TYPE_PACKAGE

    /**
     * Size of the last emitted list, passed on by onPositionChanged.
     */
    private var notifyCount = 0

    /**
     * Calls refreshContent on the current list fragment, if there is one.
     */
    private fun hideContent() {
        contentFragment?.refreshContent()
    }

    /**
     * Replace uses the class name as the tag, which lets showContent and showEmptyState find an
     * existing instance with findFragmentByTag.
     */
    private fun showChildFragment(fragment: Fragment) {
        fragment.setTransitions()
        val trans = childFragmentManager.beginTransaction()
        trans.replace(R.id.g3, fragment, fragment::class.java.name)
        trans.commit()
    }

    private fun showContent() {
        binding.fab.show()
        val lastFragment = childFragmentManager.findFragmentByTag(
            if (showType == SORT_TYPE_PACKAGE)
                MainGroupAppFragment::class.java.name else MainAppListFragment::class.java.name
        )
        LogUtils.instance.logDebug(
            TAG,
            "showContent: lastFragment = $lastFragment, isHidden = ${lastFragment?.isHidden}" +
                    " => mLastShowType != mCurrShowType => ${lastShowType != showType}," +
                    " null == mContentFragment => ${null == contentFragment}"
        )
        // A fragment is swapped in only when the sort type changed or no list fragment is current.
        // For example, after switching from 1 to 2, lastShowType is 1, so MainAppListFragment is
        // shown and lastShowType becomes 2.
        if (lastShowType != showType || null == contentFragment) {
            // An existing instance under the matching tag is reused; a new one is created only
            // when none is found.
            val fragment = lastFragment as BaseMainFragment? ?: if (showType == SORT_TYPE_PACKAGE)
                MainGroupAppFragment()
            else
                MainAppListFragment()
            showChildFragment(fragment)
            contentFragment = fragment
            lastShowType = showType
        }
    }

    private fun onAppsLoaded(apps: List<BlockNotify>) {
        if (apps.isEmpty()) {
            showEmptyState(true, false, 0)
        } else {
            val recentlyTime = SharePrefUtils.instance2.lastMainHasAppTime
            if (DebugFlags.isDebug) {
                LogUtils.instance.logDebug(
                    TAG, "onLoadFinished : lastNewTime = $recentlyTime"
                )
            }
            showContent()
            // Runs for every non-empty emission, including reloads caused by a sort switch.
            MainService.start(requireContext(), "action_update_permanent_notify")
        }
    }

    private fun showEmptyState(
        show: Boolean, isLastNewAdded: Boolean, notifyCount: Int
    ) {
        // Nothing happens when show is false, so onPositionChanged only acts when index is 0 or
        // below.
        if (!show)
            return
        binding.fab.hide()
        val emptyFragment =
            childFragmentManager.findFragmentByTag(MainEmptyFragment::class.java.name)

        // An empty fragment that already exists but is hidden stops the call, and no new one is
        // shown.
        if (emptyFragment?.isHidden == true)
            return

        val text = getString(R.string.ch)

        MainEmptyFragment.newInstance(text).also {
            showChildFragment(it)
            this.emptyFragment = it
        }
        // The content fragment was replaced, so the next non-empty list shows it again.
        contentFragment = null
        // The shortcut is added only while the preference says it has not been created.
        if (!SharePrefUtils.instance2.isShortcutCreated) {
            ShortcutUtils.addTapClearShortcut()
        }
    }

    private fun switchShowType(sortType: Int) {
        // There are only two types, so once equal values return here, toggling always lands on the
        // requested sortType.
        if (sortType == showType) {
            return
        }

        showType = if (showType == SORT_TYPE_PACKAGE) {
            SORT_TYPE_APP
        } else {
            SORT_TYPE_PACKAGE
        }
        // Invalidating the menu makes onPrepareOptionsMenu run again and pick the icon for the new
        // type.
        requireActivity().invalidateOptionsMenu()
        SharePrefUtils.instance2.setMainSortType(showType)
        // Uses the current list, or an empty one if it is null, so the matching content or the
        // empty state is shown at once.
        onAppsLoaded(viewModel.blockList.value ?: emptyList())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.d, menu)
        menu.findItem(R.id.pd).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pd -> {
                // Clearing this flag moves onPrepareOptionsMenu to the second icon pair the next
                // time the menu is prepared.
                SharePrefUtils.instance2.isMainFirstShowSort = false
                Analytics.instance.logEvent("main_click_sort_type")
            }
            R.id.pe -> {
                switchShowType(SORT_TYPE_PACKAGE)
            }
            R.id.pf -> {
                switchShowType(SORT_TYPE_APP)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        Log.d(TAG, "onPrepareOptionsMenu: menu = ")
        val icon = if (SharePrefUtils.instance2.isMainFirstShowSort) {
            if (showType == SORT_TYPE_PACKAGE) R.drawable.f0 else R.drawable.f1
        } else {
            if (showType == SORT_TYPE_PACKAGE) R.drawable.du else R.drawable.ej
        }
        menu.findItem(R.id.pd)?.setIcon(icon)
    }

    override fun onClick(v: View?) {
        hideContent()

        // The rewarded path also records when the video ad was shown.
        if (AdPreloader.isRewardedReady(true, true)) {
            // load() takes the preloaded ad into the card, which then shows it in the activity.
            VideoAdCard(requireActivity(), null).also {
                it.load()
                it.showIn(requireActivity())
            }
            SharePrefUtils.instance2.recordLastMainShowVideoAd()
        } else {
            InsertAdManager.showAd(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Both fields start equal, so the first showContent creates a fragment only because
        // contentFragment is still null.
        showType = SharePrefUtils.instance2.getMainSortType(SORT_TYPE_PACKAGE)
        lastShowType = showType
        binding.fab.setOnClickListener(this)
        // Stays hidden until a non-empty list calls showContent.
        binding.fab.hide()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on each return.
            // filterNotNull skips null values.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.blockList.filterNotNull().collect {
                        LogUtils.instance.logDebug(
                            NewMainUseCase::class.java.simpleName,
                            "launch() result : size = ${it.size}"
                        )
                        notifyCount = it.size
                        onAppsLoaded(it)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    /**
     * The second argument is true only when there were notifications and index is exactly 0.
     */
    override fun onPositionChanged(index: Int) {
        showEmptyState(index <= 0, notifyCount > 0 && index == 0, notifyCount)
    }

    companion object {
        private const val TAG = "BlockedNotifyFragment"
        /**
         * These values are what setMainSortType stores and getMainSortType reads back.
         */
        private const val SORT_TYPE_PACKAGE = 1
        private const val SORT_TYPE_APP = 2
    }

}
