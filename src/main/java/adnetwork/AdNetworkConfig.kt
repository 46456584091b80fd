package adnetwork

import com.dalriro.analytics.RemoteConfig

/**
 * Which ad network serves the ads, from the remote config key "ad_network": 2 is Facebook
 * Audience Network, any other value (0 when the key is not set) Google Mobile Ads.
 */
object AdNetworkConfig {
    /**
     * JvmStatic lets Java call it on the object's class. toInt keeps the long's low 32 bits.
     */
    @JvmStatic
    fun getAdNetwork(): Int = RemoteConfig.getInstance().settings.getLong("ad_network").toInt()
}
