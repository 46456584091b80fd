/*
 * Shows a list of apps from a view model shared with the host activity, in a recycler view with a
 * loading spinner. Subclasses choose which list to show through getListType and
 * isSystemAppVisible. initViews builds the adapter and collects the matching flow, and fillData
 * puts each non-null list into the adapter. refreshApps, loadApps and sortApps send the adapter's
 * current items back to the view model. The fragment is registered on the default EventBus from
 * onCreate until onDestroy.
 */
package com.dalriro.kt.ui.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.block.SelectableAppInfo
import app.ui.ValueHolder
import com.dalriro.kt.ui.app.viewmodel.AppListViewModel
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import app.ui.binding.ListPageBinding as FragmentAppListBinding
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseAppFragment : HiltBaseAppFragment() {
    private val binding by bindFragmentViewBinding(FragmentAppListBinding::inflate)

    private val viewModel by activityViewModels<AppListViewModel>()

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var appAdapter: AppListAdapter

    /**
     * A value of 1 collects appsList, 2 collects sysAppList and 3 collects allAppsList. Any other
     * value collects nothing, so the spinner stays visible.
     */
    protected open fun getListType(): Int {
        return 1
    }

    protected open fun isSystemAppVisible(): Boolean {
        return false
    }

    private fun initViews() {
        progressBar = binding.progress.loadingView
        progressBar.visibility = View.VISIBLE
        recyclerView = binding.recyclerView
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // The adapter reads the list type and the system-app flag once, here, so overrides must
        // return fixed values.
        appAdapter = AppListAdapter(requireContext(), viewModel, getListType(), isSystemAppVisible())
        recyclerView.adapter = appAdapter
        // Collection runs only while the fragment's view is at least STARTED and restarts on each
        // return, so the list is refilled after coming back; it ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each list type observes its own source list from the shared view model
                when (getListType()) {
                    3 -> viewModel.allAppsList.filterNotNull().collect { list ->
                        fillData(list)
                    }

                    1 -> viewModel.appsList.filterNotNull().collect { list ->
                        fillData(list)
                    }

                    2 -> viewModel.sysAppList.filterNotNull().collect { list ->
                        fillData(list)
                    }
                }
            }
        }
    }

    /**
     * Each emission replaces the adapter's items. The spinner is hidden after the first list and
     * is not shown again for later emissions.
     */
    private fun fillData(list: List<ValueHolder<SelectableAppInfo>>) {
        appAdapter.setItems(list)
        progressBar.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        appAdapter.dismissLoadingDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The lateinit fields are set only here. Calling refreshApps, loadApps, sortApps or
        // onResume before the view exists throws UninitializedPropertyAccessException.
        initViews()
        return binding.root
    }

    fun refreshApps() {
        requestApps(true)
    }

    fun loadApps() {
        requestApps(false)
    }

    /**
     * The forceFlush flag is true from refreshApps and false from loadApps, and it is passed along
     * with the adapter's current items.
     */
    private fun requestApps(forceFlush: Boolean) {
        val list = appAdapter.getItems()
        viewModel.opMultiApps(forceFlush, list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventId: String) {
        // The parsed event id is currently not acted upon
        val intVal = eventId.toIntOrNull()
        getListType()
        intVal?.toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because registration happens in onCreate and unregistration in onDestroy, the
        // subscription lasts for the fragment's whole life, not just for its view.
        EventBus.getDefault().register(this)
    }

    fun sortApps() {
        val list = appAdapter.getItems()
        viewModel.resetAllApps(list)
    }
}
