/*
 * Shows a vertical list of apps from an activity-scoped view model, with swipe-to-delete rows and
 * pull-to-refresh. onCreateView calls initViews, which builds the layout manager and adapter,
 * keeps them in fields and attaches them to the RecyclerView. Two coroutines tied to the view
 * lifecycle then push the view model's appList into the adapter and mirror its refreshing flow
 * onto the refresh indicator. The swipe callback and refreshContent reach the adapter through the
 * nullable field.
 */
package com.dalriro.kt.ui.main

import analytics.Analytics
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import com.dalriro.notificationblocker.DebugFlags
import app.ui.binding.SwipeListBinding as FragmentMainAppListBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.LogUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ui.recycler.GridDividerDecoration
import ui.recycler.OnItemSwipeListener
import ui.recycler.SwipeDeleteCallback

@AndroidEntryPoint
class MainAppListFragment : Hilt_MainAppListFragment() {

    val binding by bindFragmentViewBinding(FragmentMainAppListBinding::inflate)
    /**
     * Scoped to the host activity, so this instance is shared with the activity and outlives this
     * fragment's view.
     */
    private val viewModel: NewMainViewModel by activityViewModels()

    /**
     * These hold the same instances installed on the RecyclerView and stay null until initViews
     * runs.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: MainAppListAdapter? = null

    private fun initViews() {
        binding.list.apply {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Inside apply, an unqualified layoutManager means the RecyclerView's property, so the
            // qualified form is needed to set the fragment field; adapter below works the same
            // way.
            this@MainAppListFragment.layoutManager = linearLayoutManager
            layoutManager = linearLayoutManager
            val appListAdapter = MainAppListAdapter(context, getListener())
            this@MainAppListFragment.adapter = appListAdapter
            adapter = appListAdapter
            val callback = SwipeDeleteCallback(object : OnItemSwipeListener {
                override fun onItemSwiped(position: Int) {
                    // The swiped row is removed from the adapter and its record from the database.
                    this@MainAppListFragment.adapter?.removeItem(position, true)
                }
            })
            // Attaching routes swipe gestures on this list to the callback, which reports the
            // swiped row's position.
            ItemTouchHelper(callback).attachToRecyclerView(this)
            val dividerColor = resources.getColor(R.color.fm)
            // 12dp is converted to pixels, so the divider width depends on screen density.
            val dividerWidthPx = DisplayUtils.dipToPx(12f)
            addItemDecoration(GridDividerDecoration(dividerColor, DividerItemDecoration.VERTICAL, dividerWidthPx))
        }
        // The spinner started here is cleared by the collectors below, not by this listener.
        binding.refresh.setOnRefreshListener {
            viewModel.requestData()
            Analytics.getInstance().logEvent("main_push")
        }

        // Collect the app list and the refreshing state while the fragment is started.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so
            // the latest list is applied again after each restart.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.appList
                        .collect { items ->
                            binding.refresh.isRefreshing = false
                            // The spinner is already stopped at this point, so a null or empty
                            // emission ends refreshing but leaves the adapter's current items in
                            // place.
                            if (items.isNullOrEmpty()) return@collect
                            if (DebugFlags.isDebug) {
                                LogUtils.logDebug(
                                    "MainAppListFragment",
                                    "appListNotify : launch it = ${items.size}, is main looper = ${Looper.myLooper() == Looper.getMainLooper()}"
                                )
                            }
                            adapter?.setItems(items)
                        }
                }

                launch {
                    viewModel.refreshing.collect { isRefresh ->
                        LogUtils.logDebug(NewMainUseCase::class.java.simpleName, "launch() isRefreshing = $isRefresh")
                        // This can turn the indicator back on after the appList collector cleared
                        // it; whichever flow emits last sets its state.
                        binding.refresh.isRefreshing = isRefresh
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = binding.root
        // Running setup here configures the list, swipe handler and collectors on the view that is
        // returned.
        initViews()
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isDevFlagEnabled) {
            LogUtils.logDebug("MainAppListFragment", "onDestroy()")
        }
    }

    override fun refreshContent() {
        // Does nothing if the adapter has not been created yet.
        adapter?.refresh(null)
    }
}
