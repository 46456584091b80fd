package ui.recycler

/**
 * Told the adapter position of a row that was swiped away.
 */
fun interface OnItemSwipeListener {
    /**
     * A fun interface, so a Kotlin lambda can stand in for it.
     */
    fun onItemSwiped(position: Int)
}
