package com.dalriro.utils

import com.bumptech.glide.Glide
import com.dalriro.notificationblocker.MainApplication

object CleanUtils {
    /**
     * Clears the image cache: memory on the calling (main) thread, disk on the background thread.
     */
    @JvmStatic
    fun clean() {
        val glide = Glide.get(MainApplication.application)
        glide.clearMemory()
        // Glide requires clearDiskCache off the main thread, so it runs on AppExecutors.
        AppExecutors.execute { glide.clearDiskCache() }
    }
}
