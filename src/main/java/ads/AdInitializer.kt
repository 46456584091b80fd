package ads

import com.dalriro.kt.ad.AdPreloader

/**
 * Starts the ads at application start: fills the native ad pool that the ad cards take from.
 */
object AdInitializer {
    fun init() {
        // This runs at application start, so the pool is filling before the first ad card takes
        // from it.
        AdPreloader.preload()
    }
}
