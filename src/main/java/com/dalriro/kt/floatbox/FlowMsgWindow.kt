/*
 * Shows notification messages as a list inside a dialog drawn as an overlay window. onCreate
 * builds the views and a FloatWindowPresenter. onStart registers with the default EventBus and
 * asks the presenter to load messages, which come back through updateItems. Each NotifyMessage is
 * wrapped in a FloatMsgItem marked as in the float window, placed inside a ListItem and handed to
 * FloatMsgListAdapter. The last-read time is then saved and MainService may be asked to update
 * notifications. onCallBack receives true after a successful show and false on every dismiss or
 * failed show.
 */
package com.dalriro.kt.floatbox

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

import com.dalriro.notifyblocker.R
import com.dalriro.kt.ui.main.MainPageLauncher
import com.dalriro.service.MainService
import com.dalriro.ui.base.BaseListAdapter
import com.dalriro.ui.base.ListItem
import com.dalriro.ui.data.NotifyMessage
import com.dalriro.ui.model.FloatMsgItem
import com.dalriro.utils.Settings
import lib.core.stats.event.Analytics

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlowMsgWindow(context: Context, private val onCallBack : (Boolean) -> Unit) : Dialog(context, R.style.eg), MsgListView {

    private var homeButton : ImageView? = null
    private var emptyView : TextView? = null
    private var listView : RecyclerView? = null
    private var adapter : FloatMsgListAdapter? = null
    private var layoutManager : LinearLayoutManager? = null

    private var presenter : FloatPresenter? = null

    /**
     * This buffer of wrapped rows is reused: each update clears it, and refreshAdapter then passes
     * it to the adapter.
     */
    private var items : MutableList<ListItem<FloatMsgItem>>? = ArrayList()

    override fun updateItems(data: MutableList<NotifyMessage>) {
        updateList(data)
    }

    private fun updateList(list: MutableList<NotifyMessage>?) {
        items?.clear()
        // A null or empty list only swaps visibility. The adapter keeps its previous items behind
        // the hidden list, and saveAndNotify is skipped, so the last-read time stays unchanged.
        if (list.isNullOrEmpty()) {
            emptyView?.visibility = View.VISIBLE
            listView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            listView?.visibility = View.VISIBLE
            list.forEach {
                val wrapper = ListItem<FloatMsgItem>()
                val float = FloatMsgItem()
                float.setMessage(it)
                float.setInFloatWindow(true)
                wrapper.setData(float)
                items?.add(wrapper)
            }
            refreshAdapter()
            // This stamps the current time as last read. Depending on Settings, it then asks
            // MainService to refresh the permanent notification and to remove normal ones. It runs
            // only when at least one message was listed.
            saveAndNotify()
        }
    }

    private fun refreshAdapter() {
        items?.let {
            if (!it.isEmpty()) {
                adapter?.setItems(items)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a7)

        // API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        } else {
            window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        }
        initViews()
        presenter = FloatWindowPresenter(this)
    }

    private fun initViews() {
        homeButton = findViewById(R.id.ej)
        homeButton?.setOnClickListener {
            Analytics.getInstance().logEvent("float_window_list_act_go_home")
            MainPageLauncher.launch(context, 6)
            dismiss()
        }
        emptyView = findViewById(R.id.ei)
        findViewById<View>(R.id.i7).setOnClickListener {
            dismiss()
        }
        // swallow clicks on this view
        findViewById<View>(R.id.eh).setOnClickListener { }
        listView = findViewById(R.id.ek)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listView?.layoutManager = layoutManager
        adapter = FloatMsgListAdapter(context, object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(
                viewGroup: ViewGroup?,
                v: View?,
                i: Int
            ) {
                // Position -1 acts as the go-home row. It logs the same event as homeButton and
                // launches the main page with 6 before closing. Any other position only closes the
                // dialog.
                if (-1 == i) {
                    Analytics.getInstance().logEvent("float_window_list_act_go_home")
                    MainPageLauncher.launch(context, 6)
                }
                dismiss()
            }
        })
        listView?.adapter = adapter
    }

    private fun saveAndNotify() {
        val settings = Settings
        settings.getInstance().setLastReadTime(System.currentTimeMillis())
        if (settings.getInstance().isPermanentNotifyEnabled()) {
            MainService.startAction(context, "action_update_permanent_notify")
        }

        if (settings.getInstance().shouldRemoveNormalNotify()) {
            MainService.startAction(context, "action_remove_normal_notify")
        }
    }

    override fun dismiss() {
        // Exceptions from the framework dismiss are swallowed, so onCallBack(false) is still
        // reported even if the window could not be removed.
        try {
            super.dismiss()
        } catch (ignored: Throwable) {
        }
        onCallBack(false)
    }

    override fun show() {
        try {
            // If super.show throws, onCallBack(false) reports the window as not shown.
            super.show()
        }catch (ignored : Throwable) {
            onCallBack(false)
            return
        }
        Analytics.getInstance().logEvent("float_window_list_act_show")
        onCallBack(true)
    }


    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so the subscriber method below
        // receives events only while the dialog is started.
        EventBus.getDefault().register(this)
        presenter?.loadMessages()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(msg : String) {
        if ("main" == msg) {

        }
    }
}
