package mvp

/**
 * The screen attaches its presenter once its views exist and detaches it when it is destroyed.
 */
interface Presenter {
    /**
     * Called once the screen's views exist.
     */
    fun attach()

    /**
     * Called as the screen is destroyed.
     */
    fun detach()
}
