/*
 * Hosts a two-page pager with a bottom navigation bar and keeps the bar's tab, the visible page
 * and the action-bar title in step in both directions. onCreate registers for EventBus strings,
 * attaches the billing lifecycle and queues a purchase query a second later. It collects two
 * view-model flows that turn the tabs' badges into a bare dot or remove them. The EventBus
 * registration and the delayed callbacks made in onCreate are undone in onDestroy.
 */
package com.dalriro.kt.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import analytics.Analytics
import com.dalriro.billing.BillingClientLifecycle
import com.dalriro.kt.ui.home.HomeActivity
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notificationblocker.MainApplication
import app.ui.binding.MainPagerBinding as ActivityNewMainBinding
import com.dalriro.notifyblocker.R
import com.dalriro.notify.NotifyManager
import com.dalriro.service.MainService
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewMainActivity : Hilt_NewMainActivity() {
    /**
     * Stays 0 unless the launching intent carries "from_where"; isValidIntent checks it for 3, and
     * finish checks it for 7.
     */
    private var fromWhere: Byte = 0
    private lateinit var billingManager: BillingClientLifecycle
    private var selectedMenuItemId: Int = 0
    private val viewModel: NewMainViewModel by viewModels()
    override val mBinding by bindActivityViewBinding(ActivityNewMainBinding::inflate)

    private fun initOther() {
        EventBus.getDefault().register(this)

        Analytics.getInstance().logEvent("main_show")
        SharePrefUtils.getInstance().lastEnterMainTime = System.currentTimeMillis()

        NotifyManager.cancelNotification(1)

        MainService.startAction(this, "action_update_permanent_notify")

        // Must be assigned before the delayed runnable below runs, because queryBilling reads this
        // lateinit field.
        billingManager = MainApplication.getInstance().getBillingLifecycle()
        lifecycle.addObserver(billingManager)

        // If handler is null, nothing is posted and purchases are not queried here; onDestroy
        // removes the pending runnable so it cannot fire after the activity is gone.
        handler?.postDelayed(
            { queryBilling() },
            1000
        )

        lifecycleScope.launch {
            // Both collectors run while the activity is at least CREATED and restart if it drops
            // below that and returns.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.unreadCount.filterNotNull().collect { unreadCount ->
                        LogUtils.logDebug(
                            "NewMainActivity",
                            "unreadCount = $unreadCount"
                        )
                        // Any positive count becomes 0, which setUnreadBadge draws as a dot with
                        // no number; for example, an unread count of 5 gives 0, and 0 or less
                        // gives -1, which removes the badge.
                        val count = if (unreadCount > 0) {
                            0 // 显示有红点
                        } else {
                            -1 // 隐藏badge
                        }
                        setUnreadBadge(count)
                    }
                }
                launch {
                    viewModel.newApps.filterNotNull().collect { newAppsCount ->
                        LogUtils.logDebug(
                            "NewMainActivity",
                            "newApps = $newAppsCount"
                        )
                        // Same mapping as the unread badge: 3 new apps gives 0 (dot only), and 0
                        // gives -1 (badge removed).
                        val count = if (newAppsCount > 0) {
                            0 // 显示有红点
                        } else {
                            -1 // 隐藏badge
                        }
                        setNewAppsBadge(count)
                    }
                }
            }
        }
    }

    private fun queryBilling() {
        billingManager.queryPurchases();
    }

    private fun handleNavigationItem(
        menuItem: MenuItem
    ): Boolean {
        // The q5 item maps to page 0 and qg to page 1, matching the order of the pages list in
        // initViews.
        if (menuItem.itemId == R.id.q5) {
            binding.pager.setCurrentItem(0, true)
            // 为 0 默认第一次进入
            if (selectedMenuItemId != 0 && selectedMenuItemId != menuItem.itemId) {
                // The badge is cleared only on a real switch into this tab, not on the first
                // selection after launch.
                setUnreadBadge(-1)
            }
            if (menuItem.isChecked) {
                Analytics.getInstance().logEvent("""new_mainnotify_show""")
            }
        } else if (menuItem.itemId == R.id.qg) {
            binding.pager.setCurrentItem(1, true)
            // 为 0 默认第一次进入
            if (selectedMenuItemId != 0 && selectedMenuItemId != menuItem.itemId) {
                // Reads the flow's current value directly, so this is null if the view model has
                // not yet produced a count, and no click time is saved.
                val newAppsCount = viewModel.newApps.value
                if (newAppsCount != null && newAppsCount > 0) {
                    // 有新应用，保存点击时间
                    SharePrefUtils.getInstance().lastClickNewAppsTime =
                        System.currentTimeMillis()
                }
                // 清除 badge 提示
                setNewAppsBadge(-1)
                if (menuItem.isChecked) {
                    Analytics.getInstance().logEvent("""new_mainrules_show""")
                }
            }
        }
        // Both tab-switch checks read this value. The listener runs before the item is checked, and
        // returning true checks it, so the item is stored as the tab now shown.
        selectedMenuItemId = menuItem.itemId
        return true
    }

    /**
     * 当前 activity 是否是有效的
     */
    override fun isValidIntent(intent: Intent): Boolean {
        // If the extra exists but holds no byte, getByteExtra returns 1, which matches neither 3
        // nor 7.
        if (intent.hasExtra("from_where")) {
            fromWhere = intent.getByteExtra("from_where", 1.toByte())
        }
        if (fromWhere.toInt() == 3) {
            Analytics.getInstance().logEvent("""notify_event_miss_msg_click""")
        }
        return true
    }

    @Suppress("TooComplexCondition")
    /**
     * 处理页面逻辑
     */
    override fun initViews() {
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.em)
        }
        /*
         * 创建 fragment
         */
        val pages = listOf<Fragment>(
            BlockedNotifyFragment(),
            BlockRulesFragment(),
        )
        val mAdapter = MainPagerAdapter(
            supportFragmentManager,
            lifecycle,
            pages
        )
        // Tabs are changed only through the navigation bar, because swiping is turned off on the
        // next line.
        binding.pager.adapter = mAdapter
        // disable 滑动
        binding.pager.isUserInputEnabled = false

        binding.bottomNavigation.setOnNavigationItemSelectedListener { menuItem ->
            handleNavigationItem(menuItem)
        }

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Setting selectedItemId here keeps the bar's highlighted tab in step with the page,
            // and the title changes with it.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 0) {
                    binding.bottomNavigation.selectedItemId = R.id.q5
                    supportActionBar!!.setTitle(R.string.em)
                } else {
                    binding.bottomNavigation.selectedItemId = R.id.qg
                    supportActionBar!!.setTitle(R.string.i8)
                }
            }
        })

    }

    override fun onHomeKeyPressed() {

    }

    override fun finish() {
        super.finish()
        // super.finish runs first, then HomeActivity is started unless fromWhere is 7.
        if (fromWhere.toInt() != 7) {
            //返回
            HomeActivity.start(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initOther()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(
                "NewMainActivity",
                """ onDestroy() """
            )
        }
        // Pairs with the register call in initOther; the activity receives String events only
        // between onCreate and onDestroy.
        EventBus.getDefault().unregister(this)
        // Saves the time the main screen closed, next to the entry time stored in initOther.
        SharePrefUtils.getInstance().lastMainHasAppTime = System.currentTimeMillis()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(str: String) {
        // Only the exact string "float" reloads the view model's data; onStart posts "main" on the
        // same default bus.
        if ("float" == str) {
            viewModel.requestData()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        MainService.startAction(this, "action_update_permanent_notify")
    }

    override fun onStart() {
        super.onStart()
        val sharePrefUtils = SharePrefUtils.getInstance()
        // These checks run on every onStart, so they repeat each time the activity becomes visible
        // again.
        if (sharePrefUtils.isSettingNormalNotifyShow) {
            MainService.startAction(this, "action_remove_normal_notify")
        }
        if (sharePrefUtils.isSettingFloatMsgBox) {
            EventBus.getDefault().post("main")
        }
    }


    /**
     * Negative counts remove the badge, 0 shows a dot with no number, and a positive count shows a
     * number capped at 99; for example, 150 is shown as 99.
     */
    fun setUnreadBadge(count: Int) {
        if (count < 0) {
            binding.bottomNavigation.removeBadge(R.id.q5)
            return
        }
        if (count == 0) {
            // 清除数字，只显示红点
            binding.bottomNavigation.getOrCreateBadge(R.id.q5).clearNumber()
            return
        }

        // 不为 0，显示数字
        val displayCount = count.coerceAtMost(99)
        binding.bottomNavigation.getOrCreateBadge(R.id.q5).number = displayCount
    }

    /**
     * Applies the same three cases as setUnreadBadge to the qg item instead of q5.
     */
    fun setNewAppsBadge(count: Int) {
        if (count < 0) {
            binding.bottomNavigation.removeBadge(R.id.qg)
            return
        }
        if (count == 0) {
            // 清除数字，只显示红点
            binding.bottomNavigation.getOrCreateBadge(R.id.qg).clearNumber()
            return
        }

        // 不为 0，显示数字
        val displayCount = count.coerceAtMost(99)
        binding.bottomNavigation.getOrCreateBadge(R.id.qg).number = displayCount
    }

    /**
     * Gives the rest of the class access to the view binding that the delegate on mBinding
     * inflates.
     */
    val binding: ActivityNewMainBinding
        get() = mBinding
}
