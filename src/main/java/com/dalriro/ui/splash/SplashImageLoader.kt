package com.dalriro.ui.splash

import com.dalriro.base.network.bean.UnSplashImage
import com.dalriro.kt.util.fromJson
import com.dalriro.kt.util.report
import com.dalriro.utils.AppExecutors
import com.dalriro.utils.CommonApi
import com.dalriro.utils.SharePrefUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the photo that the normal splash shows: a random Unsplash photo, stored as its URL and
 * its author's name.
 */
object SplashImageLoader {
    /**
     * The constant must end with "client_id=", because CommonApi.token is appended directly behind
     * it at request time.
     */
    private const val RANDOM_PHOTO_URL = "https://api.unsplash.com/photos/random?orientation=portrait&client_id="

    /**
     * Runs off the main thread; a failed request leaves the stored photo as it was.
     */
    fun loadSplashImage() {
        // The network request must stay off the main thread.
        AppExecutors.runOnBackground(Runnable {
            try {
                val connection = URL(RANDOM_PHOTO_URL + CommonApi.token).openConnection() as HttpURLConnection
                try {
                    // Any status other than 200 leaves the stored photo as it was.
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        val json = connection.inputStream.bufferedReader().use { it.readText() }
                        val image = json.fromJson(UnSplashImage::class.java)
                        val url = image?.urls?.regular
                        // Only a non-empty URL replaces the stored photo. The author name is
                        // stored alongside it and may be null.
                        if (!url.isNullOrEmpty()) {
                            SharePrefUtils.instance.splashImgUrl = url
                            SharePrefUtils.instance.splashImgUserName = image.user?.name
                        }
                    }
                } finally {
                    // Runs in finally, so the connection is released after a read failure too.
                    connection.disconnect()
                }
            } catch (e: IOException) {
                // Only I/O failures are caught and reported here.
                e.report("load splash image failed.")
            }
        })
    }
}
