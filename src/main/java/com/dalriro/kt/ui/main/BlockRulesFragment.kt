/*
 * Shows a block-rules summary screen: a title with a highlighted app count, a horizontal strip of
 * app icons, a header for newly installed apps that appears only when there are some, and an ad
 * slot. Data comes from two flows on a fragment-scoped BlockRulesViewModel and one flow on a
 * NewMainViewModel shared with the activity. Those flows are collected only while the view is at
 * least STARTED. Taps on the rows, the header and the menu item open other screens and log an
 * analytics event. onViewCreated wires the listeners, the adapter and the collectors, and the
 * collectors write straight into the binding.
 */
package com.dalriro.kt.ui.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import com.dalriro.kt.ui.app.select.SelectAppsActivity
import com.dalriro.kt.ui.settings.createSettingsIntent
import com.dalriro.kt.util.absoluteSize
import com.dalriro.kt.util.applySpans
import com.dalriro.kt.util.bold
import com.dalriro.kt.util.foregroundColor
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import com.dalriro.notificationblocker.DebugFlags
import app.ui.binding.ListScreenBinding as FragmentBlockRulesBinding
import com.dalriro.notifyblocker.R
import com.dalriro.ui.app.AppListActivity
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BlockRulesFragment : Hilt_BlockRulesFragment(), View.OnClickListener {

    /**
     * Inflated lazily through the delegate; onCreateView returns its root, so the binding must not
     * be touched before then.
     */
    private val mBinding by bindFragmentViewBinding(FragmentBlockRulesBinding::inflate)
    private val blockRulesViewModel by viewModels<BlockRulesViewModel>()
    private val newMainViewModel by activityViewModels<NewMainViewModel>()
    /**
     * One adapter instance lives for the fragment's lifetime and is reattached to the list each
     * time a view is created.
     */
    private val adapter = AppIconAdapter()

    private fun onNewAppsClick(v: View?) {
        startActivity(
            SelectAppsActivity.createIntent(
                requireContext(),
                "from_new_installed",
                newMainViewModel.defaultSelectTime
            )
        )
        // The click time goes into shared preferences right after the start call, so the stored
        // value marks this tap.
        SharePrefUtils.getInstance().lastClickNewAppsTime = System.currentTimeMillis()
        Analytics.getInstance().logEvent("new_mainrules_click_new_apps")
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.d, menu)
        // The item is forced visible after inflation, whatever visibility the menu resource
        // declares.
        menu.findItem(R.id.ga).isVisible = true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Only logs; the menu is left as it was inflated.
        Log.d(TAG, "onPrepareOptionsMenu: menu = ")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ga -> {
                startActivity(requireContext().createSettingsIntent(1))
                Analytics.getInstance()
                    .logEvent("new_mainrules_click_settings")
            }
        }
        // Delegates to super even for the handled item, so the returned value comes from the base
        // implementation.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        // A null view is ignored rather than matched against the ids.
        v ?: return
        when (v.id) {
            R.id.ny -> {
                AppListActivity.start(
                    requireContext(),
                    8
                )
                Analytics.getInstance().logEvent("new_mainrules_click_apps")
            }

            // This row goes through PackageUtils.startApp with the settings intent, unlike the
            // first row, which calls AppListActivity.start directly.
            R.id.nz -> {
                PackageUtils
                    .startApp(requireContext(), requireContext().createSettingsIntent(2))
                Analytics.getInstance()
                    .logEvent("new_mainrules_click_time")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        mBinding.firstRow.setOnClickListener(this)
        mBinding.secondRow.setOnClickListener(this)
        mBinding.list.adapter = adapter
        // Horizontal and not reversed, so icons run in adapter order from the start edge.
        mBinding.list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        mBinding.header.root.setOnClickListener(::onNewAppsClick)
        // Ad collection is bound to the view's lifecycle
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null emissions are skipped; each non-null ad is attached into the same
                    // container.
                    blockRulesViewModel.adFlow.collect { it?.attach(mBinding.adContainer) }
                }
            }
        }
        // Bound to the view's lifecycle too, so a recreated view does not add a second collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // filterNotNull holds back rendering until the first real value; each value is
                    // destructured into the count and the app list.
                    blockRulesViewModel.blockRulesFlow.filterNotNull().collect { (count, apps) ->
                        val template = getString(R.string.i9, "$count")
                        // The span lambda gets the start and end of the count text inside the
                        // formatted string. For count 3, "3" is inserted into the template, and
                        // that "3" is then coloured, made bold and sized 16 with the flag true.
                        val str = template.applySpans("$count", { start, end ->
                            foregroundColor(
                                ContextCompat.getColor(requireContext(), R.color.b_), start, end
                            )
                                .bold(start, end)
                                .absoluteSize(16, true, start, end)
                        })
                        mBinding.title.text = str

                        // The adapter gets the app list on every emission, so the strip reflects
                        // the latest value.
                        adapter.setApps(apps)
                        // The full list is logged only in debug builds; the newApps log below runs
                        // on every emission.
                        if (DebugFlags.isDebug())
                            LogUtils.logDebug(TAG, "count = $count, apps = $apps")
                    }
                }

                launch {
                    newMainViewModel.newApps.filterNotNull().collect { newApps ->
                        LogUtils.logDebug(TAG, "newApps = $newApps")
                        // Zero or a negative count hides the header. For newApps = 2, it shows
                        // with "2" highlighted at size 18.
                        mBinding.header.root.isVisible = newApps > 0
                        // The header contents are set only for a positive count, so a hidden
                        // header keeps its last text.
                        if (newApps > 0) {
                            mBinding.header.icon.setImageResource(R.drawable.m7)
                            mBinding.header.title.text = getString(R.string.jj, "$newApps")
                                .applySpans("$newApps") { start, end ->
                                    foregroundColor(
                                        ContextCompat.getColor(requireContext(), R.color.f1), start, end
                                    )
                                        .bold(start, end)
                                        .absoluteSize(18, true, start, end)
                                }
                            mBinding.header.description.setText(R.string.ji)
                        }
                    }
                }
            }
        }

    }

    companion object {
        private const val TAG = "BlockRulesFragment"
    }
}
