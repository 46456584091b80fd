/*
 * Converts dimensions to pixels using the DisplayMetrics read once when the object is first used.
 * The two scale factors compare the screen size in dp against a 360 by 640 dp reference, since 720
 * and 1280 px are halved by the factor 2. applyUnit picks a conversion by unit code, and dipToPx
 * only ever passes dip.
 */
package com.dalriro.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import com.dalriro.notificationblocker.MainApplication

object DisplayUtils {
    
    @SuppressLint("StaticFieldLeak")
    private val appContext: Context = MainApplication.getInstance().applicationContext!!
    private val resources: Resources = appContext.resources
    private val displayMetrics: DisplayMetrics = resources.displayMetrics
    
    private var cachedWidthScale: Float? = null
    private var cachedHeightScale: Float? = null

    val density: Float
        get() = displayMetrics.density

    val screenWidth: Int
        get() = displayMetrics.widthPixels

    val screenHeight: Int
        get() = displayMetrics.heightPixels

    // Scale of the screen width against a 720 px wide reference layout.
    val widthScale: Float
        get() {
            if (cachedWidthScale == null) {
                // Computed once and then reused: 1080 px wide at density 3 gives 2*1080/(720*3) =
                // 1.0, and 1440 px at density 3.5 gives about 1.14.
                cachedWidthScale = 2.0f * screenWidth / (720 * density)

            }
            return cachedWidthScale!!
        }

    // Scale of the screen height against a 1280 px high reference layout.
    val heightScale: Float
        get() {
            if (cachedHeightScale == null) {
                // For example, 1920 px high at density 3 gives 2*1920/(1280*3) = 1.0.
                cachedHeightScale = 2.0f * screenHeight / (1280 * density)

            }
            return cachedHeightScale!!
        }

    // The other call forms callers use.
    val instance: DisplayUtils get() = this
    fun dpToPx(dp: Float): Int = dipToPx(dp)

    fun dipToPx(dip: Float): Int {
        // toInt truncates, so 10 dp at density 2.75 gives 27.5 and then 27 px.
        return applyUnit(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics).toInt()
    }

    // Units 6 to 10 are custom conversions; any other unit besides dip and sp yields 0.
    private fun applyUnit(unit: Int, value: Float, metrics: DisplayMetrics): Float {
        return when (unit) {
            TypedValue.COMPLEX_UNIT_DIP -> TypedValue.applyDimension(unit, value, metrics)
           
            TypedValue.COMPLEX_UNIT_SP -> TypedValue.applyDimension(unit, value, metrics)
            
            // Units 6 and 7 turn pixels back into dp and sp. Units 8 and 10 scale a dp value
            // before converting it, and unit 9 scales without converting.
            6 -> value / metrics.density
            
            7 -> value / metrics.scaledDensity
            
            8 -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value * heightScale,
                metrics
            )
            9 -> value * heightScale
            10 -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value * widthScale,
                metrics
            )
            else -> 0f
        }
    }
}
