/*
 * Runs the home screen: a list of function cards inside a scroll view, under a toolbar whose
 * background fades in as the content scrolls and whose menu switches theme, opens settings or
 * shares the app. Each resume checks notification listener access. Without it, an indefinite
 * snackbar leads to the system settings and raises a guide; a local "go_back" broadcast later
 * brings this screen to the front again. On each start the presenter made in createPresenter is
 * asked to load data, and its results come back through the HomeView methods at the end, each of
 * which finds its card by type and refreshes that row only.
 */
package com.dalriro.kt.ui.home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.main.ExitAppHelper
import app.ui.BaseRecyclerAdapter
import app.ui.binding.ScrollToolbarBinding
import com.google.android.material.snackbar.Snackbar
import com.dalriro.kt.ui.bill.BillLauncher
import com.dalriro.kt.ui.home.viewmodel.HomeViewModel
import com.dalriro.kt.util.TimeFormatter
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.kt.ui.widget.RateDialog
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import analytics.Analytics
import com.dalriro.ui.NotifyAccessGuide
import com.dalriro.ui.settings.SettingsActivity
import com.dalriro.utils.CommonApi
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.DialogUtils
import com.dalriro.utils.IDialogClickListener
import com.dalriro.utils.SharePrefUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * The activity is its own HomeView, so the bound view model can push card data straight into the
 * list adapter.
 */
@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity<HomeViewModel>(), HomeView {

    companion object {
        @JvmStatic
        fun launchHome(ctx: Context): Boolean {
            // Passes 1, the same value fromWhere starts with.
            return launchHomeFrom(ctx, 1)
        }

        fun start(ctx: Context): Boolean = launchHome(ctx)

        fun launchHomeFrom(ctx: Context, fromWhere: Int): Boolean {
            return PackageUtils.startApp(ctx, newIntent(ctx, fromWhere))
        }

        @JvmStatic
        fun newIntent(ctx: Context, fromWhere: Int): Intent {
            val intent = Intent(ctx, HomeActivity::class.java)
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("from_where", fromWhere)
            return intent
        }
    }

    /**
     * Kept so a shown snackbar is not built twice and so checkNotifyAccess can dismiss it once
     * access is granted.
     */
    private var snackbar: Snackbar? = null

    override val mBinding by bindActivityViewBinding(ScrollToolbarBinding::inflate)
    private val toolbar get() = mBinding.toolbar
    private val home_rv get() = mBinding.recyclerView
    private val scrollview get() = mBinding.scrollView
    private val root_view get() = mBinding.frameContainer

    private val viewModel: HomeViewModel by viewModels()

    private var shareDialog: AlertDialog? = null
    
    private var rateDialog: RateDialog? = null
    private lateinit var mRvAdapter: HomeCardAdapter

    private var accessGuide: NotifyAccessGuide? = null

    /**
     * Set when the settings screen is opened and cleared by the first resume that finds access
     * granted; only that resume dismisses the snackbar.
     */
    private var awaitingAccess = false

    private var fromWhere = 1

    /**
     * On "go_back" the guide is closed and this activity is started again. CLEAR_TOP drops any
     * activities above an existing instance. The event is logged even when the activity is
     * finishing and nothing is started.
     */
    private val backBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            accessGuide?.dismiss()
            val intentHome = Intent(this@HomeActivity, HomeActivity::class.java)
            intentHome.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK //如果activity不存在，重新建立
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            )
            Analytics.getInstance()
                .logEvent("notify_event_open_success")
            if (isFinishing) {
                return
            }
            startActivity(intentHome)
        }
    }

    override fun initViews() {
        super.initViews()
        toolbar.inflateMenu(R.menu.c)
        toolbar.setOnMenuItemClickListener { item -> onOptionsItemSelected(item!!) }
        val prefs = SharePrefUtils.getInstance()
        val darkTheme =  prefs.isDarkTheme()
        val themeSwitchItem = toolbar.menu.findItem(R.id.dy)
        // The icon follows the stored theme flag: g9 for light, g_ for dark.
        if (!darkTheme) {
            themeSwitchItem.icon = resources.getDrawable(R.drawable.g9)
        } else {
            themeSwitchItem.icon = resources.getDrawable(R.drawable.g_)
        }

        mRvAdapter = HomeCardAdapter(this)
        home_rv.adapter = mRvAdapter
        // With no item animator, the notifyItemChanged calls from the card updates below redraw
        // rows without a change animation.
        home_rv.itemAnimator = null
        // The outer NestedScrollView does the scrolling, so the list does not take nested scroll
        // events itself.
        home_rv.isNestedScrollingEnabled = false

        val cards = FunctionCard.getMainCards()
        mRvAdapter.setItems(cards)
        mRvAdapter.setListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
                // A position with no item opens card type 0.
                FunctionCard.openCard(this@HomeActivity, mRvAdapter.getItem(position)?.cardType ?: 0)
            }
        })

        val isDark = SharePrefUtils.getInstance().isDarkTheme()
        // The fade distance is the list's top margin, or 0 when the layout params are not
        // FrameLayout params.
        val topMargin = (home_rv.layoutParams as? FrameLayout.LayoutParams)?.topMargin?:0

        // Fade the toolbar background in as the content scrolls past the list's top margin
        scrollview.setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener {
            private var lastAlpha = 0f
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Example: with topMargin 200 and scrollY 100, alpha is 0.5 and the alpha channel
                // becomes 127; from scrollY 200 on it stays at 1.
                var alpha = scrollY/ topMargin.toFloat()
                if (alpha >= 1) {
                    alpha = 1f
                }
                // The toolbar is recoloured only when alpha changes, so scrolling past the margin
                // sets no colour after the first time.
                if (lastAlpha != alpha) {
                    lastAlpha = alpha
                    val color = if (!isDark) {
                         Color.argb((lastAlpha * 255).toInt(), 51, 103, 204)

                    } else {
                          Color.argb((lastAlpha * 255).toInt(), 0, 0, 0)

                    }
                    toolbar.setBackgroundColor(color)
                }
            }
        })


        Analytics.getInstance().logEvent("home_show")
    }

    private fun checkNotifyAccess() {
        accessGuide?.dismiss()
        // If access is granted but settings were not opened from here, the snackbar is left as it
        // is; the 500 ms delay closes it only after returning from settings.
        if (CommonApi.isNotificationListenerEnabled) {
            if (awaitingAccess) {
                awaitingAccess = false
                handler?.postDelayed({
                    snackbar?.dismiss()
                }, 500)
            }
        } else {
            showAccessSnackbar()
        }
    }

    private fun openNotifyAccessSettings() {
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        )
        try {
            startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
        Analytics.getInstance().logEvent("notify_event_click")
        // The receiver is registered each time settings are opened, once: an earlier registration
        // is dropped first. It is only unregistered in onDestroy.
        val intentFilter = IntentFilter("go_back")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(backBroadcastReceiver)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(backBroadcastReceiver, intentFilter)

        accessGuide?.dismiss()
        accessGuide = NotifyAccessGuide.createShortGuide()
        accessGuide?.show()

        // The next resume reads this flag in checkNotifyAccess.
        awaitingAccess = true
    }

    private fun showAccessSnackbar() {
        // Only a snackbar that is still shown is kept; a dismissed one is replaced by a new one.
        if (snackbar != null) {
            if (snackbar!!.isShown) {
                return
            }
        }
        val gotoListener = View.OnClickListener {
            openNotifyAccessSettings()
        }
        // LENGTH_INDEFINITE keeps it up until checkNotifyAccess dismisses it; both the action and
        // a tap on the bar itself open the settings.
        snackbar = Snackbar.make(root_view, resources.getString(R.string.dx), Snackbar.LENGTH_INDEFINITE)
        snackbar!!.setAction(resources.getString(R.string.dy), gotoListener)
        snackbar!!.view.setOnClickListener(gotoListener)
        snackbar!!.view.setBackgroundColor(resources.getColor(R.color.d5))
        snackbar!!.setActionTextColor(resources.getColor(R.color.fr))
        snackbar!!.show()

        Analytics.getInstance().logEvent("notify_event_show")
    }

    private fun showRateDialog() {
        // A dialog still shown stays; any earlier one is dismissed first, so repeated count updates
        // never stack dialogs.
        if (rateDialog?.isShowing == true) return
        DialogUtils.dismiss(rateDialog)
        val prefs = SharePrefUtils.getInstance()
        // The dialog appears only if the user has not rated and at least three days have passed
        // since it was last shown: 3 × 24 × 3600 × 1000 = 259,200,000 ms.
        if (prefs.hasRated()) {
            return
        }
        val rateTime = SharePrefUtils.getInstance().getLastRateShowTime()
        if (System.currentTimeMillis() - rateTime < 3 * 24 * 3600 * 1000L) {
            return
        }
        val dialog = RateDialog(this)
        // The first action launches billing; the second marks the app as rated, so the dialog
        // never returns, and opens the market.
        dialog.showWithActions({
            BillLauncher.launch(this)
        }, {
            SharePrefUtils.getInstance().setRated(true)
            CommonApi.openMarket()
        })

        // The time is stored when the dialog is shown, not when it is closed, so the three days
        // count from display.
        SharePrefUtils.getInstance().setLastRateShowTime(System.currentTimeMillis())
        rateDialog = dialog
    }


    private fun showShareDialog() {
        DialogUtils.dismiss(shareDialog)
        shareDialog = DialogUtils.createShareDialog(this, object : IDialogClickListener {
            override fun onClickItem(v: View?, clickInfo: Any?, which: Int) {
                DialogUtils.dismiss(shareDialog)
                // Item 2 shares the URL; every other item shares the file.
                if (which == 2) {
                    CommonApi.shareUrl()
                    Analytics.getInstance().logEvent("main_share_url")
                } else {
                    CommonApi.shareFileTo()
                    Analytics.getInstance().logEvent("main_share_apk")
                }
            }
        })
        shareDialog?.show()
    }

    override fun onBackPressed() {
        // The back press reaches super only when the helper returns true.
        if (ExitAppHelper.handleBackPress()){
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogUtils.dismiss(shareDialog)
        DialogUtils.dismiss(rateDialog)
        // Unregistering here matches the registration made each time settings are opened.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(backBroadcastReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.dy -> {
                val prefs = SharePrefUtils.getInstance()
                // The stored flag is flipped first, then the night mode is set to match the new
                // value.
                val wasDark = prefs.isDarkTheme()
                SharePrefUtils.getInstance().setNightMode(!wasDark)
                MainService.startWithAction(this, "action_update_permanent_notify")
                if (wasDark) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
                // recreate rebuilds the screen, so initViews reads the new flag and picks the
                // matching icon.
                recreate()
                Analytics.getInstance().logEvent("home_click_mode")
                return true
            }
            R.id.dz -> {
                startActivity(SettingsActivity.createIntent(this))
                Analytics.getInstance().logEvent("home_click_settings")
                return true
            }
            R.id.e0 -> {
                showShareDialog()
                Analytics.getInstance().logEvent("home_click_share")
                return true
            }
        }

        // Items with other ids go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the one after coming back from the settings screen.
        checkNotifyAccess()
    }

    /**
     * The home key leaves this screen as it is.
     */
    override fun onHomeKeyPressed() {
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start; the results arrive through the update methods below.
        getPresenter()?.loadData()
    }

    override fun isValidIntent(intent: Intent): Boolean {
        // When the extra is absent, the previous value is kept.
        this.fromWhere = intent?.getIntExtra("from_where", this.fromWhere)?:this.fromWhere
        return super.isValidIntent(intent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun setClipboardCount(count: Int) {
        if (!isFinishing) {
            // The filter's lambda records the position of the last type 12 item, which is the row
            // refreshed below.
            var index = -1
            val cards = mRvAdapter.getItems().filterIndexed { i, functionCard ->
                if (functionCard.type == 12) {
                    index = i
                    true
                } else false
            }
            // The clipboard card is only built below Android R; without it there is nothing to
            // update.
            val card = cards.firstOrNull() ?: return
            val value = card.data
            if (value is Int) {
                // The row is refreshed only when the count really changed.
                if (value != count) {
                    (card as FunctionCard<Int>).data = count
                    mRvAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun updateNotifyCard(notifyCard: HomeCardState) {
        if (!isFinishing) {
            var index = -1
            val cards = mRvAdapter.getItems().filterIndexed { i, functionCard ->
                if (functionCard.type == 2) {
                    index = i
                    true
                } else false
            }
            // The same rule holds here: a type 2 card must exist. The adapter refreshes the item
            // even when its data is not a HomeCardState.
            val card = cards[0]
            if (card.data is HomeCardState) {
                (card.data as HomeCardState).appCount = notifyCard.appCount
                // Any count above zero asks for the rate dialog; showRateDialog applies its own
                // checks on top of this.
                if (notifyCard.appCount > 0){
                    showRateDialog()
                }
                (card.data as HomeCardState).packages = notifyCard.packages
                (card.data as HomeCardState).enabled = notifyCard.enabled
            }
            // The row is refreshed even when nothing was copied into it.
            mRvAdapter.notifyItemChanged(index)
        }
    }

    override fun updateUsageTime(usageTime: Long) {
        if (!isFinishing) {
            var index = -1
            // Usage time and notify count both write into the same type 3 UsageCard, each setting
            // its own text.
            val cards = mRvAdapter.getItems().filterIndexed { i, functionCard ->
                if (functionCard.type == 3) {
                    index = i
                    true
                } else false
            }
            val card = cards[0]
            if (card.data is UsageCard) {
                (card.data as UsageCard).timeText = if (usageTime > 0) TimeFormatter.formatDuration(usageTime) else "--"
                mRvAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun setNotifyCount(count: Int) {
        if (!isFinishing) {
            var index = -1
            val cards = mRvAdapter.getItems().filterIndexed { i, functionCard ->
                if (functionCard.type == 3) {
                    index = i
                    true
                } else false
            }
            val card = cards[0]
            if (card.data is UsageCard) {
                (card.data as UsageCard).countText = if (count > 0) getString(R.string.e9, count.toString()) else "--"
                mRvAdapter.notifyItemChanged(index)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun updateHideCard(hideCard: HomeHideCardData) {
        if (!isFinishing) {
            // This lookup uses cardType, not type; index is -1 when no such card exists.
            val index = mRvAdapter.getItems().indexOfFirst { it.cardType == 6 }
            // The hide card is left out when hiding is not available.
            if (index >= 0) {
                (mRvAdapter.getItem(index) as FunctionCard<HomeHideCardData>).data = hideCard
                mRvAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun createPresenter(): HomeViewModel {
        // The view model, bound to this activity, serves as the presenter that onStart uses to
        // load data.
        return viewModel.bindView(this)
    }
}
