/*
 * Lists apps and runs share, copy, launch or uninstall actions, on one app through a bottom-sheet
 * dialog or on many through a contextual action mode. The presenter loads apps and calls back into
 * showAppList, showRemovedApps and the loading methods, and the activity passes the results to the
 * adapter. A long press selects the pressed item and starts the action mode. After that, taps
 * toggle selection and the mode title shows the count. Every action logs one share_app_op event
 * per app with an op code, the package name and a system flag.
 */
package com.dalriro.kt.ui.app.manager

import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import analytics.Analytics
import app.ui.binding.ListPageBinding
import com.dalriro.kt.mvp.BaseMvpActivity
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils

internal class ShareAppsActivity : BaseMvpActivity<BaseSharePresenter>(), ShareAppsView {

    /**
     * Assigned in initViews; a presenter callback that reaches showAppList or showRemovedApps
     * before then throws, because the property is lateinit.
     */
    private lateinit var mRvAdapter: ShareAppsAdapter
    private var menu: Menu? = null
    private var searchView: SearchView? = null
    override val mBinding: ListPageBinding by bindActivityViewBinding(ListPageBinding::inflate)
    private var actionModeCallback: ActionMode.Callback? = null

    /**
     * Set in onCreateActionMode so that taps can update the selection count shown in the title.
     */
    private var actionMode: ActionMode? = null

    private fun startSelectionMode() {
        // Reuses the cached callback if there is one; the cache is filled only after
        // startActionMode returns, so the first call builds a new object.
        val callback = actionModeCallback ?: object : ActionMode.Callback {

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                // Taken before mode.finish() below, which clears every selection.
                val selectedApps = mRvAdapter.selectedApps.toList()

                // Codes 1, 2 and 4 match the codes handleItemClick maps to the same presenter
                // methods; each of these branches ends the mode after handing over the copied
                // list.
                val op = when (item.itemId) {
                    R.id.jq -> {
                        getPresenter()?.shareApps(selectedApps)
                        mode.finish()
                        1
                    }

                    R.id.js -> {
                        getPresenter()?.copyAppsText(selectedApps)
                        mode.finish()
                        2
                    }

                    R.id.jt -> {
                        getPresenter()?.uninstallApps(selectedApps)
                        mode.finish()
                        4
                    }

                    else -> {
                        -1
                    }
                }

                // Logs one event per selected app: with three apps selected and op 1, three events
                // are logged. An unmatched menu item still logs op -1 for each app and leaves the
                // mode open.
                selectedApps.forEach {
                    val bundle = Bundle().apply {
                        putInt("op", op)
                        putString("pkg", it.pkgName)
                        // "sys": 1 for system apps, 2 for user apps
                        putString("sys", (if (it.system) 1 else 2).toString())
                    }
                    Analytics.instance
                        .logEvent("share_app_op", bundle, true)
                }

                return true
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                actionMode = mode.apply {
                    // Starts at 1 because the long press marks its item selected before the mode
                    // begins.
                    title = "1"
                    invalidate()
                }
                mode.menuInflater.inflate(R.menu.e, menu)
                // Rebinds every row so that each one sees the new flag.
                mRvAdapter.isSelectionMode = true
                mRvAdapter.notifyDataSetChanged()
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // False tells the framework the menu was not changed here; title updates are
                // pushed from onClick instead.
                return false
            }

            // Leaving the mode clears the adapter flag, and the adapter resets the items'
            // isSelected values.
            override fun onDestroyActionMode(mode: ActionMode) {
                mRvAdapter.isSelectionMode = false
                mRvAdapter.notifyDataSetChanged()
            }
        }

        startActionMode(callback)
        actionModeCallback = callback
    }


    override fun initViews() {
        setTitle(R.string.gs)
        super.initViews()
        mRvAdapter = ShareAppsAdapter(this).apply {
            setItemListener(object : ItemListener<ShareApp> {
                override fun onItemLongClick(item: ShareApp, position: Int) {
                    // A long press during selection mode is ignored, so it can neither restart the
                    // mode nor select another item.
                    if (isSelectionMode) {
                        return
                    }
                    item.isSelected = true
                    startSelectionMode()
                }

                override fun onClick(item: ShareApp, position: Int) {
                    if (isSelectionMode) {
                        // Toggles the item and rebinds only that row, then shows the new count:
                        // three selected and one deselected gives the title 2.
                        item.isSelected = !item.isSelected
                        mRvAdapter.notifyItemChanged(position)

                        actionMode?.title = "${mRvAdapter.selectedApps.size}"
                        actionMode?.invalidate()
                    } else {
                        handleItemClick(item)
                    }
                }

            })
        }
        mBinding.recyclerView.adapter = mRvAdapter
        // Runs after the adapter is attached, so showAppList has an adapter to fill; false is the
        // same value the toggle item sends when it becomes unchecked.
        getPresenter()?.reloadApps(false)
    }

    private fun handleItemClick(data: ShareApp) {
        ShareAppsDialog.show(this, data) {
            // Maps the dialog's code to an action: 1 shares, 2 copies text, 3 starts the app's
            // launch intent and 4 uninstalls. Any other code does nothing and is logged as -1.
            val op = when (it) {
                1 -> {
                    getPresenter()?.shareApps(mutableListOf(data))
                    it
                }

                2 -> {
                    getPresenter()?.copyAppsText(mutableListOf(data))
                    it
                }

                3 -> {
                    PackageUtils.startApp(this, PackageUtils.getLaunchIntent(data.pkgName))
                    it
                }

                4 -> {
                    getPresenter()?.uninstallApps(mutableListOf(data))
                    it
                }

                else -> {
                    -1
                }
            }

            val bundle = Bundle().apply {
                putInt("op", op)
                putString("pkg", data.pkgName)
                putString("sys", (if (data.system) 1 else 2).toString())
            }
            Analytics.instance.logEvent("share_app_op", bundle, true)
        }.show()
    }

    override fun showAppList(appList: List<ShareApp>) {
        LogUtils.logDebug("ShareAppActivity", "onAppList: $appList")
        mRvAdapter.setItems(appList)
    }

    /**
     * While search is expanded, the gm item is hidden. On collapse, the adapter is reset to the
     * presenter's shown apps, which replaces any submitted filter, and then gm is shown again and
     * the menu is rebuilt.
     */
    private class MenuItemListener(
        private val menu: Menu,
        private val activity: ShareAppsActivity
    ) :
        MenuItemCompat.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            menu.findItem(R.id.gm)?.isVisible = false
            return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            activity.getPresenter()?.let { activity.mRvAdapter.setItems(it.getShownApps()) }
            menu.findItem(R.id.gm)?.isVisible = true
            // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which resets
            // the checkbox from the presenter.
            activity.invalidateOptionsMenu()
            return true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        this.menuInflater.inflate(R.menu.f, menu)
        val searchItem: MenuItem = menu.findItem(R.id.gn)
        val menuItem = menu.findItem(R.id.gm)
        // The checkbox mirrors the presenter's setting, or stays unchecked when there is no
        // presenter.
        menuItem.isChecked = getPresenter()?.getShowSystemApps() ?: false
        MenuItemCompat.setOnActionExpandListener(
            searchItem,
            ShareAppsActivity.MenuItemListener(
                menu,
                this
            )
        )
        val searchV: View? = MenuItemCompat.getActionView(searchItem)
        if (searchV is SearchView) {
            searchV.setIconifiedByDefault(true)
            searchV.queryHint = getString(R.string.gp)
            searchV.isIconified = false
            searchV.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(newText: String?): Boolean {
                    // Filtering happens only on submit, against the presenter's shown apps; typing
                    // alone changes nothing.
                    getPresenter()?.let { item -> mRvAdapter.filter(newText, item.getShownApps()) }
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }
            })
            this.searchView = searchV
        } else {
            // Without a SearchView, selecting the search item still returns true but focuses
            // nothing.
            this.searchView = null
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.gn) {
            searchView?.requestFocus()
            return true
        }
        if (item.itemId == R.id.gm) {
            // Flips the current state, reloads with the new value, then stores it: an unchecked
            // item becomes checked and calls reloadApps(true).
            val checked = !(item.isChecked)
            getPresenter()?.reloadApps(checked)
            item.isChecked = checked
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Asks the presenter to check for uninstalls every time the screen returns to the
        // foreground.
        getPresenter()?.checkUninstall()
    }

    override fun onHomeKeyPressed() {
    }

    override fun hideLoading() {
        mBinding.progress.root.visibility = View.GONE
    }

    override fun showLoading() {
        mBinding.progress.root.visibility = View.VISIBLE
    }

    override fun createPresenter(): BaseSharePresenter {
        return ShareAppsPresenter(view = this)
    }

    override fun showRemovedApps(appList: List<ShareApp>) {
        mRvAdapter.removeApps(appList)
    }
}
