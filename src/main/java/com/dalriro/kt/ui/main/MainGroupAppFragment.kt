/*
 * Shows the app groups in a pull-to-refresh vertical list fed by an activity-scoped view model.
 * onCreateView inflates the binding and calls initViews, which wires the adapter, swipe handling,
 * dividers and two flow collectors tied to the view's lifecycle. Tapping a row opens
 * AppNotifyActivity with that row's title, and pulling down asks the view model for fresh data.
 */
package com.dalriro.kt.ui.main

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseRecyclerAdapter.OnItemClickListener
import com.dalriro.kt.ui.app.notify.AppNotifyActivity
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import com.dalriro.notificationblocker.DebugFlags
import app.ui.binding.SwipeListBinding as FragmentMainAppListBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.LogUtils
import kotlinx.coroutines.launch
import ui.recycler.GridDividerDecoration
import ui.recycler.SwipeDeleteCallback

class MainGroupAppFragment : Hilt_MainGroupAppFragment() {
	private var recyclerView: RecyclerView? = null

	private var adapter: MainAppGroupAdapter? = null

	/**
	 * Scoped to the host activity, so the flows and their last values outlive this fragment's view
	 * and are shared with other fragments of that activity.
	 */
	private val viewModel: NewMainViewModel by activityViewModels()

	val binding by bindFragmentViewBinding(FragmentMainAppListBinding::inflate)

	private fun initViews(view: View) {
		val recyclerView = binding.list
		val context = recyclerView.context

		recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		val adapter = MainAppGroupAdapter(context, getListener())
		adapter.setOnItemClickListener(object : OnItemClickListener {
			override fun onItemClick(parent: ViewGroup?, itemView: View?, position: Int) {
				// Throws if the adapter reports a click without a parent view.
				val context = parent!!.context
				// Looks up the item through the adapter field; a missing item, value or title
				// yields an empty string.
				val title = this@MainGroupAppFragment.adapter?.getItem(position)?.value?.title ?: ""
				AppNotifyActivity.start(context, title)
			}
		})
		this.adapter = adapter
		recyclerView.adapter = adapter

		// A swipe removes the app's row from the adapter and its records from the database.
		val callback = SwipeDeleteCallback { position -> this.adapter?.removeItemAt(position) }
		val itemTouchHelper = ItemTouchHelper(callback)
		itemTouchHelper.attachToRecyclerView(recyclerView)

		// 데코레이션 추가
		val color = recyclerView.resources.getColor(R.color.fm)
		val dividerHeight = DisplayUtils.instance.dipToPx(12.0f)
		val spaceDecoration = GridDividerDecoration(color, 1, dividerHeight)
		recyclerView.addItemDecoration(spaceDecoration)
		this.recyclerView = recyclerView
		// The spinner is turned off only when groupList or refreshing emits.
		binding.refresh.setOnRefreshListener {
			viewModel.requestData()
			Analytics.instance.logEvent("main_push")
		}

		viewLifecycleOwner.lifecycleScope.launch {
			// Both collectors run only while the view is at least STARTED and are cancelled
			// below that, so no binding update arrives while stopped; they restart on each return
			// to STARTED.
			viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
				launch {
					viewModel.groupList.collect { list ->
						binding.refresh.isRefreshing = false
						// The spinner is cleared before this check, so a null or empty list stops
						// refreshing but leaves the previously shown items in place.
						if (list.isNullOrEmpty()) return@collect
						if (DebugFlags.isDebug()) {
							LogUtils.d("MainGroupAppFragment", "groupNotify : launch it = ${list.size}")
						}
						this@MainGroupAppFragment.adapter?.setItems(list)
					}
				}

				launch {
					viewModel.refreshing.collect { isRefreshing ->
						LogUtils.d(
							NewMainUseCase::class.java.simpleName,
							"launch() isRefreshing = $isRefreshing"
						)
						binding.refresh.isRefreshing = isRefreshing
					}
				}
				
			}
		}
	}

	/**
	 * The inflater and container go unused; the binding delegate supplies the root view.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = binding.root
		initViews(view)
		return view
	}


	override fun onDestroy() {
		super.onDestroy()
		// Logs only when isBuildFlagEnabled is true.
		if (isBuildFlagEnabled) {
			LogUtils.d("MainGroupAppFragment", "onDestroy()")
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		if (isBuildFlagEnabled) {
			LogUtils.d("MainGroupAppFragment", "onDestroyView()")
		}
	}

	override fun refreshContent() {
		adapter?.removeItems(null)
	}
}
