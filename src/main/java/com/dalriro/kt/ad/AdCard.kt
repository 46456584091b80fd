/*
 * Base class for an inline ad card whose subclasses build the ad view into a vertical layout, load
 * it and react once it is on screen. Construction builds that layout and calls buildAdView only
 * for a non-empty adId, and startLoad calls loadAd only when AdManager allows ads and no load is
 * running. attach records the container, marks the card shown and calls showAd. showAd does
 * nothing until both the loaded and shown flags are true, and loaded is set only by subclasses.
 */
package com.dalriro.kt.ad

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.LogUtils
import java.util.concurrent.atomic.AtomicBoolean

abstract class AdCard(
    val adId: String,
    private val autoLoad: Boolean,
    val adCount: Int
) {
    protected val context: Context = MainApplication.getInstance()
    private val shown = AtomicBoolean(false)
    protected val enabledAtStart = autoLoad
    protected val loaded = AtomicBoolean(false)
    protected val loading = AtomicBoolean(false)
    protected var container: ViewGroup? = null
        private set
    protected var cardLayout: LinearLayout? = null
        private set

    /**
     * buildAdView runs inside the base constructor, before any subclass property initializers have
     * run.
     */
    init {
        if (adId.isNotEmpty()) {
            cardLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
            buildAdView()
        }
    }

    open fun attach(container: ViewGroup) {
        this.container = container
        shown.set(true)
        showAd()
    }

    /** True until the first ad of this card has loaded. */
    protected val isFirstAd: Boolean get() = !loaded.get()

    open fun startLoad() {
        if (AdManager.shouldShowAd() && adId.isNotEmpty()) {
            // Returns while the loading flag is set, so overlapping calls start only one load.
            if (loading.get()) return
            if (AdFactory.isAdsDisabled()) LogUtils.logDebug(TAG, "startLoad()")
            loadAd()
        }
    }


    open fun showAd() {
        if (AdFactory.isAdsDisabled()) {
            LogUtils.logDebug(TAG, "showAd(): " + (loaded.get() && shown.get()))
        }
        if (!loaded.get() || !shown.get()) return

        container?.let { view ->
            if (view.indexOfChild(cardLayout) == -1) {
                val params = when (view) {
                    is FrameLayout -> FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { gravity = Gravity.CENTER
                    }
                    is LinearLayout -> LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    else -> null
                }
                // Both side margins become 8 dp; params stays null for containers that are neither
                // FrameLayout nor LinearLayout.
                params?.apply {
                    leftMargin = DisplayUtils.dipToPx(8f)
                    rightMargin = leftMargin
                }

                val card = cardLayout
                // A view can have only one parent, so the card is taken out of any earlier
                // container before it is added here.
                if (card?.parent is ViewGroup) {
                    (card.parent as ViewGroup).removeView(card)
                }
                container?.addView(cardLayout, params)
            }
        }
        container?.visibility = View.VISIBLE
        cardLayout?.visibility = View.VISIBLE
        onAdReady()
    }

    abstract fun buildAdView()

    protected abstract fun loadAd()

    abstract fun onAdReady()

    /**
     * Default wrapper with elevation 4 and a 4 dp corner radius converted to pixels; subclasses
     * may override it.
     */
    open fun createCardView(): CardView = CardView(context).apply {
        cardElevation = 4f
        radius = DisplayUtils.dipToPx(4f).toFloat()
    }

    companion object {
        private const val TAG = "AdCard"
    }
}
