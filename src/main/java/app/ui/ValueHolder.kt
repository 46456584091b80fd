/*
 * Wraps one nullable value for adapter rows; every holder reports view type 0.
 */
package app.ui

open class ValueHolder<T> {
    var value: T? = null

    fun getViewType(): Int = 0
}
