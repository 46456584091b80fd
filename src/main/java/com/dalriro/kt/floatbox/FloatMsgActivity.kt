/*
 * Shows blocked notifications as a list with no window animations. The view model's notifyFlow
 * feeds showMessages, which wraps each entry as a checked MainBlockNotify, puts it in the shared
 * messages list, and hands that list to the adapter. Each time a non-empty list is shown, a
 * timestamp is saved and service actions are sent. The activity joins the EventBus in onCreate and
 * leaves it in onDestroy. Every finish posts the string "float" unless a "main" string arrived
 * first.
 */
package com.dalriro.kt.floatbox

import analytics.Analytics
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.block.BlockNotify
import com.dalriro.kt.ui.main.start
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notificationblocker.DebugFlags
import app.ui.binding.CardListBinding as ActivityFloatMsgBinding
import com.dalriro.service.MainService
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.launch
import app.main.MainBlockNotify
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.BaseRecyclerAdapter
import app.ui.ValueHolder

class FloatMsgActivity : Hilt_FloatMsgActivity() {
    /**
     * Scoped to this activity, so the same FloatViewModel instance is used while the activity
     * lives.
     */
    private val viewModelDelegate: FloatViewModel by viewModels()
    /**
     * The binding is inflated lazily on the first read of binding or mBinding.
     */
    private val bindingDelegate: Lazy<ActivityFloatMsgBinding> = bindActivityViewBinding(ActivityFloatMsgBinding::inflate)
    private var homeButton: ImageView? = null
    private var emptyView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: FloatMsgListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * One list instance is cleared and refilled on each emission, then passed to the adapter.
     */
    private var messages: MutableList<ValueHolder<MainBlockNotify>>? = ArrayList()
    /**
     * Set only by the "main" event handler and read in finish().
     */
    private var mainEventReceived = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 移除窗口动画
        overridePendingTransition(0, 0) // 无进入动画，无退出动画

        // 上报列表展示事件
        Analytics.getInstance().logEvent("float_msg_list_act_show")

        if (DebugFlags.isDebug()) {
            LogUtils.logDebug(FloatMsgActivity::class.java.simpleName, "onCreate()")
        }

        // 注册事件服务
        EventBus.getDefault().register(this)

        // 订阅notify数据刷新
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED. It is cancelled on stop
            // and begins again on the next start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.notifyFlow.collect { messages: List<BlockNotify> ->
                    showMessages(messages)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        if (DebugFlags.isDebug()) {
            LogUtils.logDebug(FloatMsgActivity::class.java.simpleName, "onStart()")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // 反注册事件服务
        EventBus.getDefault().unregister(this)

        if (DebugFlags.isDebug()) {
            LogUtils.logDebug(FloatMsgActivity::class.java.simpleName, "onDestroy()")
        }
    }

    /**
     * 收到"main"事件时关闭列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: String) {
        // Any other string is ignored, including the "float" this activity posts from its own
        // finish() while it is still registered.
        if ("main" == event) {
            // 标记为已接收过main事件，避免finish时发送float事件
            mainEventReceived = true
            // This runs after the flag is set, so the finish() override skips posting "float".
            finish()
        }
    }

    override fun onHomeKeyPressed() {
        finish()
    }

    override val mBinding: ActivityFloatMsgBinding
        get() = binding

    val binding: ActivityFloatMsgBinding
        get() = bindingDelegate.value

    private val viewModel: FloatViewModel
        get() = viewModelDelegate

    override fun initViews() {
        // 设置主页按钮
        homeButton = binding.iconImage
        homeButton?.setOnClickListener { v: View? ->
            // 上报点击事件
            Analytics.getInstance().logEvent("float_msg_list_act_go_home")
            // 通过from=6打开app
            start(this, 6)
            // mainEventReceived is still false here, so this finish posts "float".
            finish()
        }
        // 空列表提示
        emptyView = binding.titleText
        // 设置扩展按钮
        binding.extraContainer.setOnClickListener { v: View? -> finish() }
        // A no-op listener makes the card clickable while taps on it do nothing.
        binding.cardView.setOnClickListener { v: View? -> }
        recyclerView = binding.recyclerView

        // 设置RecyclerView
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager

        // Adapter
        adapter = FloatMsgListAdapter(this, object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
                // Only position -1 logs and opens the app. A click at any position then closes the
                // list.
                if (-1 == position) {
                    // 上报点击事件
                    Analytics.getInstance().logEvent("float_msg_list_act_go_home")

                    start(this@FloatMsgActivity, 6)
                }

                finish()
            }
        })
        recyclerView?.adapter = adapter
    }

    /**
     * 显示Messages
     */
    private fun showMessages(messages: List<BlockNotify>?) {
        this.messages?.clear()
        // Here the adapter still holds its last items, and only hiding the RecyclerView keeps them
        // off screen.
        if (messages == null || messages.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE

            // 包装为列表项，默认选中
            val holders = messages.map { n ->
                val value = MainBlockNotify()
                ValueHolder<MainBlockNotify>().apply {
                    this.value = value.apply {
                        blockNotify = n
                        isChecked = true
                    }
                }
            }
            // The qualified this reaches the field, because the parameter shadows the name
            // messages.
            this@FloatMsgActivity.messages?.addAll(holders)

            // 刷新Adapter
            refreshAdapter()
            // Runs only when the list is not empty.
            updateNotificationState()
        }
    }

    /**
     * 刷新Adapter
     */
    private fun refreshAdapter() {
        // This is reached only right after a non-empty addAll, so the check passes there.
        if (messages != null && !messages!!.isEmpty()) {
            adapter?.setItems(messages)
        }
    }

    /**
     * Both service actions may be sent when both settings are on.
     */
    private fun updateNotificationState() {
        // 记录主界面显示时间
        SharePrefUtils.getInstance2().lastMainHasAppTime = System.currentTimeMillis()
        // 开启常驻通知时刷新常驻通知
        if (SharePrefUtils.getInstance2().isSettingPermentNotifyShow) {
            MainService.sendAction(this, "action_update_permanent_notify")
        }
        // 开启普通通知设置时移除普通通知
        if (SharePrefUtils.getInstance2().isSettingNormalNotifyShow) {
            MainService.sendAction(this, "action_remove_normal_notify")
        }
    }

    override fun allowsBackPress(): Boolean = false

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0) // 无进入动画，无退出动画

        // 只有在未接收过main事件时才发送float事件
        if (!mainEventReceived) {
            // This activity's own subscriber ignores this string, because it acts only on "main".
            EventBus.getDefault().post("float")
        }
    }
}
