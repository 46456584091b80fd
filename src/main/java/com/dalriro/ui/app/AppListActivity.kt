/*
 * Shows the device's apps in a tabbed pager with three tabs, plus a search result list that
 * replaces the pager while the search action is expanded. The tab titles and the search list are
 * driven by flows from AppListViewModel, collected in initViews. Refresh, sort and load menu
 * actions are forwarded to the fragment of the selected tab through the shared fragmentTabs list.
 * Launch intents must carry the "from_where" byte extra that createIntent adds, and isValidIntent
 * rejects any intent without it.
 */
package com.dalriro.ui.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import analytics.Analytics
import com.google.android.material.tabs.TabLayout
import com.dalriro.kt.ui.app.AppListAdapter
import com.dalriro.kt.ui.app.select.SelectAppsActivity
import com.dalriro.kt.ui.app.viewmodel.AppListViewModel
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notificationblocker.DebugFlags
import app.ui.binding.TabbedPagerBinding as ActivityAppListBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DeviceUtils
import com.dalriro.utils.LogUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AppListActivity : AbsBaseActivity(), View.OnClickListener {

    private val bindingDelegate = bindActivityViewBinding(ActivityAppListBinding::inflate)
    override val binding: ActivityAppListBinding by bindingDelegate
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private var searchView: SearchView? = null
    private lateinit var pagerAdapter: AppPagerAdapter
    private lateinit var fragmentTabs: MutableList<AppPagerAdapter.Tab>
    private var appListAdapter: AppListAdapter? = null
    /**
     * Holds the launch source. isValidIntent overwrites it, and the default of 1 stays only if
     * that never runs.
     */
    private var fromWhere: Byte = 1

    /**
     * Checks hasExtra first because getByteExtra would silently return the default for a missing
     * extra. Returns false when "from_where" is absent.
     */
    override fun isValidIntent(intent: Intent): Boolean {
        if (intent.hasExtra("from_where")) {
            fromWhere = intent.getByteExtra("from_where", 1)
        } else {
            return false
        }
        return true
    }

    override fun initViews() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.ge)

        // Sets action bar elevation to zero on Lollipop and later, so the bar casts no shadow over
        // the tab strip beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar!!.elevation = 0f
        }
        binding.fab.show()
        binding.fab.setOnClickListener { view -> openSelectApps(view) }

        tabLayout = binding.appTabLayout
        // The pager adapter and the title collectors below share this mutable list. Titles are
        // changed on the Tab objects in place and then announced with notifyDataSetChanged.
        fragmentTabs = AppPagerAdapter.Tab.list(this).toMutableList()
        pagerAdapter = AppPagerAdapter(supportFragmentManager, fragmentTabs)
        viewPager = binding.appListViewPager
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = 0
        // A limit equal to the tab count keeps every page's fragment retained while the user
        // swipes. The menu actions reach those fragments through fragmentTabs.
        viewPager.offscreenPageLimit = fragmentTabs.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i2: Int) {

            }

            override fun onPageSelected(i: Int) {

            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        tabLayout.setupWithViewPager(viewPager)
        DeviceUtils.adjustTabLayout(tabLayout, 25, 25)
        // This adapter feeds the flat search result list that is shown only while the search
        // action is expanded.
        appListAdapter = AppListAdapter(this, viewModel, 3, true)
        binding.list.adapter = appListAdapter
        lifecycleScope.launch {
            // This collector runs for the whole lifecycleScope, not only while STARTED, so search
            // results keep arriving while the activity is stopped.
            launch {
                viewModel.searchResultFlow.collect {
                    if (DebugFlags.isDebug()) {
                        LogUtils.d("AppListActivity", "it = $it")
                    }
                    // A null emission is skipped, so the list keeps showing its previous results.
                    it ?: return@collect
                    appListAdapter?.setItems(it)
                }
            }
            // Each tab title shows the number of apps it holds
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.allAppsList.collect {
                        // Index 2 is the all-apps tab, 0 takes appsList and 1 takes sysAppList.
                        // For example, 12 items give the label plus " (12)", while a null or empty
                        // list leaves the bare label.
                        fragmentTabs[2].title = getString(R.string.ab) + if (it.isNullOrEmpty()) "" else " (${it.size})"
                        // TabLayout, linked by setupWithViewPager, re-reads page titles only when
                        // the adapter reports a change.
                        pagerAdapter.notifyDataSetChanged()
                    }
                }
                launch {
                    viewModel.appsList.collect {
                        fragmentTabs[0].title = getString(R.string.ac) + if (it.isNullOrEmpty()) "" else " (${it.size})"
                        pagerAdapter.notifyDataSetChanged()
                    }
                }
                launch {
                    viewModel.sysAppList.collect {
                        fragmentTabs[1].title = getString(R.string.ad) + if (it.isNullOrEmpty()) "" else " (${it.size})"
                        pagerAdapter.notifyDataSetChanged()
                    }

                }
            }

        }


    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs on every creation, so a recreated activity, for example after rotation, logs
        // "app_show" again.
        Analytics.getInstance().logEvent("app_show")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.a, menu)
        val menuItem = menu.findItem(R.id.gk)
        // Expanding search swaps the pager chrome for the result list. Collapsing restores it and
        // calls invalidateOptionsMenu, which rebuilds the menu and runs this method again with
        // fresh listeners.
        MenuItemCompat.setOnActionExpandListener(menuItem, object : MenuItemCompat.OnActionExpandListener{
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                menu.findItem(R.id.gi)?.isVisible = false
                menu.findItem(R.id.gl)?.isVisible = false
                menu.findItem(R.id.gj)?.isVisible = false
                binding.fab.hide()
                binding.bottomBar.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
                return true
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                menu.findItem(R.id.gi)?.isVisible = true
                menu.findItem(R.id.gl)?.isVisible = true
                menu.findItem(R.id.gj)?.isVisible = true
                binding.fab.show()
                binding.bottomBar.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
                invalidateOptionsMenu()
                return true
            }
        })
        val actionView = MenuItemCompat.getActionView(menuItem)
        if (actionView is SearchView) {
            actionView.setIconifiedByDefault(true)
            actionView.queryHint = getString(R.string.gp)
            // With iconified-by-default set, clearing iconified here opens the text field
            // immediately instead of showing only the icon.
            actionView.isIconified = false
            actionView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(str: String): Boolean {
                    // Filtering happens only on submit. onQueryTextChange returns false, so typing
                    // alone leaves the results unchanged.
                    viewModel.filterApp(str)
                    return true
                }

                override fun onQueryTextChange(str: String): Boolean {
                    return false
                }
            })
            searchView = actionView
        } else {
            searchView = null
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the tabs and detaching the adapter drops this activity's references to the tab
        // fragments once it is destroyed.
        fragmentTabs.clear()
        viewPager.adapter = null
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.gi -> {
                val groupedAppFragment = fragmentTabs[viewPager.currentItem].fragment
                // Menu actions apply only to the fragment of the current tab, and only when it is
                // added.
                if (groupedAppFragment != null && groupedAppFragment.isAdded) {
                    groupedAppFragment.refreshApps()
                }
                return true
            }

            R.id.gj -> {
                val groupedAppFragment = fragmentTabs[viewPager.currentItem].fragment
                if (groupedAppFragment != null && groupedAppFragment.isAdded) {
                    groupedAppFragment.sortApps()
                }
                return true
            }

            R.id.gk -> {
                // searchView is null when the menu item's action view is not a SearchView, and
                // then selecting it does nothing.
                searchView?.requestFocus()
                return true
            }

            R.id.gl -> {
                val groupedAppFragment = fragmentTabs[viewPager.currentItem].fragment
                if (groupedAppFragment != null && groupedAppFragment.isAdded) {
                    groupedAppFragment.loadApps()
                }
                return true
            }

            else -> return super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onHomeKeyPressed() {

    }

    override fun finish() {
        super.finish()
    }

    private fun openSelectApps(view: View) {
        startActivity(SelectAppsActivity.Launcher.createIntent(this))
    }

    override fun onClick(view: View) {

    }

    companion object {
        fun createIntent(context: Context?, from: Byte): Intent? {
            // A null context yields a null intent rather than an exception.
            context ?: return null
            val intent = Intent(context, AppListActivity::class.java)
            // Non-Activity contexts, such as the application context, need FLAG_ACTIVITY_NEW_TASK
            // to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("from_where", from)
            return intent
        }

        @JvmStatic
        fun start(context: Context?, from: Byte): Boolean {
            if (context == null) {
                return false
            }
            // The context is non-null at this point, so createIntent always returns an intent
            // here.
            context.startActivity(createIntent(context, from))
            return false
        }
    }

    /**
     * viewModels() resolves lazily on first access, so declaring the property last does not affect
     * its use in initViews.
     */
    private val viewModel: AppListViewModel by viewModels()
}
