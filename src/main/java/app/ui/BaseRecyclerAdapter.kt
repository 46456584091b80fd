/*
 * Base RecyclerView adapter that keeps its own list of ValueHolder items and can frame them with
 * an optional header row and footer row. Which of the header and footer views the subclass
 * supplies fixes a mode, and that mode maps adapter positions to list indexes in getItemCount,
 * getItemViewType and getItem. Rows are built through one dispatch by view type, and binding hands
 * the subclass the mapped item, or null for header and footer rows.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.LogUtils

abstract class BaseRecyclerAdapter<T : ValueHolder<*>> constructor(mContext: Context) : RecyclerView.Adapter<ItemViewHolder>() {

    protected val context: Context = mContext
    protected val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private val items: MutableList<T> = ArrayList()
    private var headerFooterMode: Int = 0
    protected var itemClickListener: OnItemClickListener? = null
        private set

    companion object {
        private val debug: Boolean = DebugFlags.isDebug
    }

    init {
        // Runs once from the base constructor, so the mode is fixed for the adapter's life, and
        // createHeaderView and createFooterView see a null parent before subclass properties are
        // initialized.
        computeHeaderFooterMode()
    }

    // Mode: 0 = none, 1 = header only, 2 = footer only, 3 = header and footer
    private fun computeHeaderFooterMode(): Int {
        val header = createViewForType(null, -1)
        val footer = createViewForType(null, -2)
        headerFooterMode = when {
            header != null && footer != null -> 3
            header != null && footer == null -> 1
            header == null && footer != null -> 2
            else -> 0
        }
        return headerFooterMode
    }

    // View type -1 is the header, -2 the footer, anything else a data item
    private fun createViewForType(parent: ViewGroup?, viewType: Int): View? {
        return when (viewType) {
            -1 -> createHeaderView(parent)
            -2 -> createFooterView(parent)
            else -> createItemView(parent, viewType)
        }
    }

    fun getItem(position: Int): T? {
        if (debug) {
            LogUtils.logDebug("BaseRecyclerAdapter", "getItem : position = $position")
        }
        val itemCount = getItemCount()
        if (position < 0 || position > itemCount) {
            return null
        }
        var actualPosition = position
        when (headerFooterMode) {
            0 -> {
                if (actualPosition >= getDataSize()) {
                    return null
                }
                return getItemAt(actualPosition)
            }
            // With a header, position 0 is the header and data starts at 1, so position 3 gives
            // index 2; in mode 3 with 2 items, the footer at position 3 maps to index 2, past the
            // list, and yields null.
            1, 3 -> {
                if (actualPosition == 0) {
                    return null
                }
                actualPosition--
                if (actualPosition >= getDataSize()) {
                    return null
                }
                return getItemAt(actualPosition)
            }
            // The footer follows the data, so positions equal indexes and the footer's position
            // equals the data size, which yields null.
            2 -> {
                if (actualPosition >= getDataSize()) {
                    return null
                }
                return getItemAt(actualPosition)
            }
        }
        return getItemAt(actualPosition)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (debug) {
            LogUtils.logDebug("BaseRecyclerAdapter", "onBindViewHolder : position = $position")
        }
        bindItem(holder, position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (debug) {
            LogUtils.logDebug("BaseRecyclerAdapter", "onCreateViewHolder : viewType = $viewType")
        }
        val view = createViewForType(parent, viewType)
        val viewHolder = ItemViewHolder(view)
        // Click handling is attached once per holder when it is created, keyed by view type, not
        // on every bind.
        bindClickListener(viewHolder, viewType)
        return viewHolder
    }

    fun setItems(list: List<T>?) {
        items.clear()
        // Copies the elements, so later changes to the caller's list are not seen; null leaves the
        // adapter empty.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun removeItem(index: Int): Boolean {
        // The index is into the data list, not an adapter position, and no notify call is made, so
        // the caller must tell RecyclerView about the removal.
        return if (items.size > index && index >= 0) {
            items.removeAt(index)
            true
        } else {
            false
        }
    }

    override fun getItemCount(): Int {
        return when (headerFooterMode) {
            0 -> items.size
            // One extra row for a header or a footer, two for both; e.g. 5 items in mode 3 give 7
            // rows.
            1, 2 -> items.size + 1
            3 -> items.size + 2
            else -> items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // -100 marks a data item whose type comes from the item itself
        var viewType = when (headerFooterMode) {
            0 -> -100
            1 -> if (position == 0) -1 else -100
            // With 4 items and a footer only, positions 0 to 3 are data and position 4 is the
            // footer.
            2 -> if (position < getDataSize()) -100 else -2
            3 -> when {
                position == 0 -> -1
                position <= getDataSize() -> -100
                else -> -2
            }
            else -> -100
        }
        // The -100 marker is replaced by the item's getViewType, which ValueHolder fixes at 0, so
        // data rows report type 0.
        if (viewType == -100) {
            getItem(position)?.let {
                viewType = it.getViewType()
            }
        }
        if (debug) {
            LogUtils.logDebug(
                "BaseRecyclerAdapter",
                "getItemViewType : position = $position & itemType = $viewType"
            )
        }
        return viewType
    }

    protected abstract fun createHeaderView(parent: ViewGroup?): View?
    protected abstract fun createItemView(parent: ViewGroup?, viewType: Int): View?
    protected abstract fun createFooterView(parent: ViewGroup?): View?

    protected abstract fun bindItem(holder: ItemViewHolder, position: Int, item: T?)

    protected abstract fun bindClickListener(holder: ItemViewHolder, viewType: Int)

    protected val itemList: List<T> get() = items

    /**
     * Returns the backing list itself, not a copy, so it reflects later setItems and removeItem
     * calls.
     */
    fun getItems(): List<T> = items

    fun indexOfItem(item: T): Int = items.indexOf(item)

    fun getDataSize(): Int = items.size

    fun getItemAt(index: Int): T = items[index]

    protected val mContext: Context get() = context

    protected val mLayoutInflater: LayoutInflater get() = inflater

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) = setItemClickListener(listener)

    interface OnItemClickListener {
        fun onItemClick(parent: ViewGroup?, view: View?, position: Int)
    }
}
