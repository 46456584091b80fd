/*
 * Shows a dialog as an overlay window that lists blocked notifications. onCreate picks the overlay
 * window type, wires the views and adapter, and creates a FloatWindowPresenter. onStart registers
 * with EventBus and asks the presenter to load data. showMessages feeds bindData, which wraps each
 * message in a checked holder, hands the list to the adapter and refreshes the notification
 * service state. show and dismiss swallow window errors and always report visibility through
 * onCallBack.
 */
package com.dalriro.kt.floatbox

import analytics.Analytics
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.block.BlockNotify
import com.dalriro.kt.ui.main.start
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.utils.SharePrefUtils
import app.main.MainBlockNotify
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.BaseRecyclerAdapter
import app.ui.ValueHolder

class FloatMsgDialog(context: Context, private val onCallBack: (show: Boolean) -> Unit) : Dialog(context, R.style.ew), FloatMsgView {
    private var closeIV: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var emptyTV: TextView? = null
    private var adapter: FloatMsgListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Becomes true once the string event "main" arrives on the bus; nothing in this class resets
     * it.
     */
    private var eventFinished = false
    /**
     * Backing list for the adapter; bindData clears it and rebuilds it on every call.
     */
    private val items = mutableListOf<ValueHolder<MainBlockNotify>>()
    private var presenter: BaseFloatWindowPresenter? = null

    private fun bindData(msgs: List<BlockNotify?>?) {
        items.clear()
        // A null or empty list shows the empty label and hides the list; in this branch neither
        // the adapter nor the notification service is touched.
        if (msgs == null || msgs.isEmpty()) {
            emptyTV?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyTV?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            msgs.forEach { bn ->
                ValueHolder<MainBlockNotify>().apply {
                    val mBn = MainBlockNotify()
                    mBn.blockNotify = bn
                    // Every incoming message starts out checked.
                    mBn.isChecked = true
                    value = mBn
                }.let {
                    items.add(it)
                }
            }
            // Adapter refresh and service refresh run only when at least one message was bound.
            refreshAdapter()
            refreshNotifyService()
        }
    }

    private fun refreshAdapter() {
        // The adapter is only handed a non-empty list.
        if (items.isNotEmpty())
            adapter?.setItems(items)
    }

    private fun initViews() {
        closeIV = findViewById(R.id.er)
        // The close icon logs an analytics event, opens the main screen through context.start,
        // then dismisses.
        closeIV?.setOnClickListener {
            Analytics.instance.logEvent("float_window_list_act_go_home")
            context.start(6)
            dismiss()
        }
        emptyTV = findViewById(R.id.eq)
        findViewById<View>(R.id.ie).setOnClickListener {
            dismiss()
        }
        // Setting a listener makes this view clickable, so taps on it are absorbed instead of
        // reaching views beneath it, such as the dismissing view above.
        findViewById<View>(R.id.ep).setOnClickListener {
            // NO-OP
        }
        recyclerView = findViewById(R.id.es)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        val clickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(parent: ViewGroup?, itemView: View?, position: Int) {
                // A click with no adapter position also opens the main screen; every click then
                // dismisses the dialog.
                if (RecyclerView.NO_POSITION == position) {
                    Analytics.instance.logEvent("float_window_list_act_go_home")
                    context.start(6)
                }
                dismiss()
            }

        }
        adapter = FloatMsgListAdapter(context, clickListener)
        recyclerView?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a7)
        // Android O and later only accept TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            window?.setType(WindowManager.LayoutParams.TYPE_PHONE)
        }
        initViews()
        // The presenter is created after initViews, so the loadData call in onStart finds the
        // views already bound.
        presenter = FloatWindowPresenter(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(s: String) {
        if ("main" == s) {
            eventFinished = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregistration in onStop, so each show cycle subscribes
        // exactly once; EventBus rejects a double registration.
        EventBus.getDefault().register(this)
        presenter?.loadData()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun dismiss() {
        // Any failure from the window is swallowed, so onCallBack(false) still runs.
        try {
            super.dismiss()
        } catch (t: Throwable) {

        }
        onCallBack(false)
    }

    override fun show() {
        try {
            // Even if showing fails, the show event is logged and onCallBack(true) is reported.
            super.show()
        } catch (t: Throwable) {
        }
        Analytics.instance.logEvent("float_window_list_act_show")
        onCallBack(true)
    }

    private fun refreshNotifyService() {
        // Records the time a list was last shown, then updates or removes notifications according
        // to the user's settings.
        SharePrefUtils.getInstance2().lastMainHasAppTime = System.currentTimeMillis()
        if (SharePrefUtils.getInstance2().isSettingPermentNotifyShow) {
            MainService.sendAction(context, "action_update_permanent_notify")
        }
        if (SharePrefUtils.getInstance2().isSettingNormalNotifyShow) {
            MainService.sendAction(context, "action_remove_normal_notify")
        }
    }

    override fun showMessages(messages: List<BlockNotify?>) {
        bindData(messages)
    }

}
