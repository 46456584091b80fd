/*
 * Shows the notifications recorded for one app package, with a toggle for that app's state,
 * swipe-to-remove rows and a clear-all button. The package name comes from the launching intent in
 * isValidIntent and is handed to the view model in initViews. Two coroutines collect the view
 * model's list and app-info flows while the screen is started, and they update the list, the title
 * and the toggle. notifyCount is shared by those collectors, the app bar listener and the clear
 * and swipe handlers. The empty state swaps the RecyclerView for a tagged MainEmptyFragment.
 */
package com.dalriro.kt.ui.app.notify

import app.ui.ValueHolder
import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dalriro.kt.ui.app.notify.viewmodel.AppNotifyViewModel
import com.dalriro.kt.ui.main.MainAppListAdapter
import com.dalriro.kt.ui.main.MainEmptyFragment
import com.dalriro.kt.ui.main.OnPositionChangedListener
import com.dalriro.kt.util.setTransitions
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notificationblocker.DebugFlags
import app.ui.binding.CollapsingAppBarBinding as ActivityAppNotifyBinding
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import dagger.hilt.android.AndroidEntryPoint
import image.ImageLoader
import image.ImageSource
import kotlin.math.abs
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.main.MainBlockNotify
import ui.recycler.GridDividerDecoration
import ui.recycler.SwipeDeleteCallback
import ui.recycler.OnItemSwipeListener

@AndroidEntryPoint
class AppNotifyActivity : Hilt_AppNotifyActivity() {
  /**
   * Scoped to this activity, so the view model and its flows survive configuration changes.
   */
  private val viewModel: AppNotifyViewModel by viewModels()
  override val mBinding: ActivityAppNotifyBinding by bindActivityViewBinding(ActivityAppNotifyBinding::inflate)
  /**
   * Assigned only in isValidIntent; reading it before that throws, because it is lateinit.
   */
  private lateinit var mPackageName: String
  private lateinit var mRecyclerView: RecyclerView
  private lateinit var mEmptyContainer: FrameLayout
  private lateinit var mClearBtn: FloatingActionButton
  private lateinit var mAdapter: MainAppListAdapter
  /**
   * Size of the last list the view model emitted; swipes and clear-all do not change it, so they
   * pass the older count to showEmptyState.
   */
  private var notifyCount: Int = 0

  override fun isValidIntent(intent: Intent): Boolean {
    // A missing extra becomes an empty string, which makes the intent invalid.
    mPackageName = intent.getStringExtra("extras_pkg_name") ?: ""
    return mPackageName.isNotEmpty()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val actionBar = supportActionBar
    actionBar?.apply {
      setTitle("")
      setDisplayHomeAsUpEnabled(true)
      elevation = 0f
    }
    Analytics.getInstance().logEvent("app_notifyshow", mPackageName, true)
  }

  override fun initViews() {
    super.initViews()
    mClearBtn = mBinding.clearBtn
    // Empties the screen right away instead of waiting for the flow, and passes the pre-clear
    // count.
    mClearBtn.setOnClickListener {
      Analytics.getInstance().logEvent("app_notifyclear_all")
      viewModel.removeAllNotify()
      showEmptyState(notifyCount)
    }

    val appName = PackageUtils.getAppLabel(mPackageName)
    mBinding.subtitle.text = appName
    ImageLoader.with(this).load(ImageSource(mPackageName)).placeholder(R.drawable.bs).into(mBinding.icon)

    mBinding.toggle.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
      // The stored state set on the toggle below is no change of the user's.
      if (isChecked == viewModel.appInfoFlow.value?.isChecked) return@setOnCheckedChangeListener
      viewModel.updateAppInfo(isChecked)
      Analytics.getInstance().logEvent(if (isChecked) "app_notifyon_app" else "app_notifyoff_app", mPackageName, true)
    }
    // The app bar counts as collapsed when the absolute offset equals totalScrollRange. With a
    // range of 300, an offset of -300 and 5 notifications, the title is the app name plus "(5)".
    // At offset 0 it is just "5". Offsets in between leave the title unchanged.
    mBinding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
      if (abs(verticalOffset) - appBarLayout.totalScrollRange == 0) {
        // Collapsed
        supportActionBar!!.setTitle(appName + if (notifyCount != 0) "(${notifyCount})" else "")
      } else if (verticalOffset == 0) {
        // Expanded
        supportActionBar!!.setTitle(
          if (notifyCount != 0) notifyCount.toString() else ""
        )
      }
    })

    // Starts hidden, because the non-empty branch of updateEmptyView shows the list only while
    // this button is not shown.
    mClearBtn.hide()
    mEmptyContainer = mBinding.emptyListFragment

    // When the adapter reports position 0, the screen switches to its empty state.
    mAdapter = MainAppListAdapter(this, object : OnPositionChangedListener {
      override fun onPositionChanged(position: Int) {
        if (position == 0) {
          showEmptyState(notifyCount)
        }
      }
    })

    mRecyclerView = mBinding.rv
    mRecyclerView.adapter = mAdapter
    val callback: ItemTouchHelper.Callback =
      SwipeDeleteCallback(object : OnItemSwipeListener {
        override fun onItemSwiped(position: Int) {
          // Assumes the swiped row and its blockNotify exist. notifyId is only logged; the row
          // itself is removed through the adapter.
          val item = mAdapter.getItem(position)!!
          val notifyId = item.value!!.blockNotify!!.notifyId
          mAdapter.removeItem(position, true)
          LogUtils.debug(
            AppNotifyActivity::class.java.simpleName,
            "onItemDismiss: notifyId = $notifyId"
          )
          // Removing the last row switches to the empty state.
          if (mAdapter.getDataSize() <= 0) {
            showEmptyState(notifyCount)
          }
        }
      })
    val helper = ItemTouchHelper(callback)
    helper.attachToRecyclerView(mRecyclerView)

    // The divider spacing is given as 12dp and converted to pixels for the decoration.
    val decoration = GridDividerDecoration(
      resources.getColor(R.color.fm),
      1,
      DisplayUtils.dipToPx(12f)
    )
    mRecyclerView.addItemDecoration(decoration)

    // Must run before the collectors below, so the flows refer to this package.
    viewModel.setPkg(mPackageName)

    lifecycleScope.launch {
      // The collectors are cancelled when the screen drops below STARTED and relaunched when it
      // returns, so each return picks up the current flow values.
      lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch {
          viewModel.notifyListFlow.filterNotNull().collect { appNotifyList ->
            LogUtils.debug(AppNotifyActivity::class.java.simpleName, "appNotifyList: launch size = " + appNotifyList.size)
            // This count feeds the title here and in the app bar listener.
            notifyCount = appNotifyList.size
            updateList(appNotifyList)
            if (notifyCount == 0) {
              supportActionBar?.setTitle("")
            } else {
              supportActionBar?.setTitle(notifyCount.toString())
            }
          }
        }
        launch {
          viewModel.appInfoFlow.filterNotNull().collect { appInfo ->
            if (DebugFlags.isDebug()) {
              LogUtils.debug(AppNotifyViewModel::class.java.simpleName,
                "checked = " + appInfo.isChecked
              )
            }
            // Setting isChecked here fires the toggle listener, which skips the state that the view
            // model already holds.
            mBinding.toggle.isChecked = appInfo.isChecked
          }
        }
      }
    }
  }

  /**
   * An empty list leaves the adapter's old items in place; they are hidden only by the
   * RecyclerView's visibility.
   */
  private fun updateList(appNotifyList: List<ValueHolder<MainBlockNotify>>) {
    if (appNotifyList.isEmpty()) {
      updateEmptyView(empty = true, fromDel = false, delCount = 0)
    } else {
      updateEmptyView(empty = false, fromDel = false, delCount = 0)
      mAdapter.setItems(appNotifyList)
    }
  }

  private fun showEmptyState(delCount: Int) {
    // Clears the adapter before showing the empty view.
    mAdapter.setItems(emptyList<ValueHolder<MainBlockNotify>>())
    updateEmptyView(true, true, delCount)
  }

  /**
   * In the empty branch, the button is hidden and the container is shown on every call. The
   * fragment is added only when no fragment with its tag is already added. commitNow makes the add
   * synchronous, so the next call's findFragmentByTag sees it. In the non-empty branch, a shown
   * button means the list is already visible, so the call returns early.
   */
  private fun updateEmptyView(empty: Boolean, fromDel: Boolean, delCount: Int) {
    if (empty) {
      val fragment =
        supportFragmentManager.findFragmentByTag(MainEmptyFragment::class.java.simpleName)
      mClearBtn.hide()
      mEmptyContainer.visibility = View.VISIBLE
      mRecyclerView.visibility = View.GONE
      if (fragment != null && fragment.isAdded) {
        return
      }
      val content = getString(R.string.ch)
      val emptyFragment = MainEmptyFragment.newInstance(content)
      emptyFragment.setTransitions()
      supportFragmentManager.beginTransaction()
        .add(mEmptyContainer.id, emptyFragment, MainEmptyFragment::class.java.simpleName)
        .commitNow()
    } else {
      if (mClearBtn.isShown) {
        return
      }
      mClearBtn.show()
      mEmptyContainer.visibility = View.GONE
      mRecyclerView.visibility = View.VISIBLE
    }
  }

  /**
   * Overrides the base hook with no action.
   */
  override fun onHomeKeyPressed() {}

  override fun onDestroy() {
    super.onDestroy()
    // Stores the time this screen was closed in shared preferences.
    SharePrefUtils.getInstance2().lastMainHasAppTime = System.currentTimeMillis()
  }

  companion object {
    fun start(ctx: Context, pkg: String): Boolean {
      val intent = Intent(ctx, AppNotifyActivity::class.java)
      // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
      if (ctx !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      intent.putExtra("extras_pkg_name", pkg)
      // The result reports whatever PackageUtils.startApp returns for this intent.
      return PackageUtils.startApp(ctx, intent)
    }
  }
}
