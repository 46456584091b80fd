/*
 * Shows a list of apps the user can pick for blocking, and keeps the list, title and action button
 * in step with SelectViewModel. Taps on list items go to the view model. Search queries and the
 * system-app toggle are also forwarded to it. Four coroutines collect its flows and update the
 * adapter, title and button. Pressing the button calls updateApps, and the activity closes once
 * the view model's updating flow emits true.
 */
package com.dalriro.kt.ui.app.select

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import com.dalriro.kt.ui.app.manager.ItemListener
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import app.ui.binding.FabListBinding as ActivitySelectAppsBinding
import com.dalriro.notifyblocker.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.block.SelectableAppInfo

@AndroidEntryPoint
class SelectAppsActivity : Hilt_SelectAppsActivity() {
  companion object Launcher {

    /**
     * The two extras are read back in initViews. With the defaults ("" and 0) the time filter is
     * off.
     */
    fun createIntent(
      context: Context,
      from: String = "", fromTime: Long = 0L
    ): Intent {
      val intent = Intent(context, SelectAppsActivity::class.java)
      // A non-activity context needs FLAG_ACTIVITY_NEW_TASK.
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      intent.putExtra("from_where", from)
      intent.putExtra("from_time", fromTime)
      return intent
    }
  }

  override val mBinding by bindActivityViewBinding(ActivitySelectAppsBinding::inflate)
  private val viewModel by viewModels<SelectViewModel>()
  private lateinit var adapter: SelectAppsAdapter
  private var optionsMenu: Menu? = null
  private var searchView: SearchView? = null


  fun getBinding(): ActivitySelectAppsBinding = mBinding

  override fun initViews() {
    super.initViews()

    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    title = getString(R.string.lk)

    // The fallbacks match the createIntent defaults, so an intent built without extras behaves the
    // same as one built with them.
    val from = intent.getStringExtra("from_where") ?: ""
    val time = intent.getLongExtra("from_time", 0L)

    // The button stays hidden until allApps reports a non-empty list.
    mBinding.fab.hide()
    mBinding.fab.setOnClickListener(this::onFabClick)

    adapter = SelectAppsAdapter(this, object : ItemListener<SelectableAppInfo> {
      override fun onClick(dataItem: SelectableAppInfo, position: Int) {
        // Selection state lives in the view model. The adapter only forwards the tapped item.
        viewModel.selectApp(dataItem)
      }


      override fun onItemLongClick(dataItem: SelectableAppInfo, position: Int) {
      }
    })
    mBinding.recyclerView.adapter = adapter

    // The filter is on only when from is exactly "from_new_installed". For example,
    // createIntent(ctx, "from_new_installed", t) passes true and t, while any other source passes
    // false.
    viewModel.setTimeFilter(from == "from_new_installed", time)


    // The four collectors run at the same time. visibleApps and searchApps both call setApps, so
    // the list shows whichever emitted last.
    lifecycleScope.launch {
      launch {
        viewModel.visibleApps.filterNotNull().collect { apps ->
          mBinding.contentBinding.loadingView.isGone = true
          adapter.setApps(apps)
        }
      }
      launch {
        viewModel.searchApps.collect { apps ->
          if (apps == null) {
            return@collect
          }
          adapter.setApps(apps)
        }
      }
      launch {
        viewModel.allApps.collect { apps ->
          if (apps == null) {
            return@collect
          }
          // With 3 apps, the title becomes "Select apps to block(3)" and the button is shown.
          if (apps.isEmpty()) {
            mBinding.fab.hide()
            title = "Select apps to block"
          } else {
            mBinding.fab.show()
            title = "Select apps to block(${apps.size})"
          }
        }
      }
      launch {
        viewModel.updating.collect {
          // updating turns true after the button calls updateApps, and the screen then closes.
          if (it) {
            mBinding.fab.hide()
            finish()
          }
        }
      }
    }

    Analytics.getInstance().logEvent("apps_select_show")
  }

  override fun onHomeKeyPressed() {
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    optionsMenu = menu
    menuInflater.inflate(R.menu.f, menu)
    val searchItem = menu.findItem(R.id.gn)
    val showSystemApps = menu.findItem(R.id.gm)
    // The checked state is copied from the flow's current value each time the menu is created.
    showSystemApps.setChecked(viewModel.showSystemAppsFlow.value)
    showSystemApps.setVisible(false)
    MenuItemCompat.setOnActionExpandListener(
      searchItem,
      object : MenuItemCompat.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
          return true
        }

        // Passing null clears the search filter when the search field closes.
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
          invalidateOptionsMenu()
          viewModel.filterApps(null)
          return true
        }
      }
    )
    searchView = MenuItemCompat.getActionView(searchItem) as? SearchView
    searchView?.apply {
      setIconifiedByDefault(true)
      queryHint = getString(R.string.gp)
      isIconified = false
      setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
          // Filtering happens only on submit. Returning false in both callbacks leaves the rest of
          // the handling to SearchView.
          viewModel.filterApps(query)
          return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
          return false
        }
      })
    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.gn) {
      searchView?.requestFocus()
      Analytics.getInstance().logEvent("apps_select_search")
      return true
    } else if (item.itemId == R.id.gm) {
      // Checkable menu items do not toggle themselves, so the new state is set here before it is
      // sent to the view model.
      val checked = item.isChecked.not()
      item.isChecked = checked
      viewModel.changeShowSystemApps(checked)
    }
    return super.onOptionsItemSelected(item)
  }


  private fun onFabClick(view: View) {
    viewModel.updateApps()
  }
}
