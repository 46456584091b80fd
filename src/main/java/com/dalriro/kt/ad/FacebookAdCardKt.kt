package com.dalriro.kt.ad

import com.dalriro.notificationblocker.DebugFlags

/**
 * Read once at class load, so toggling debug later has no effect on Facebook logging.
 */
internal val facebookDebug = DebugFlags.isDebug()
internal val facebookTag = FacebookAdCard::class.java.simpleName
