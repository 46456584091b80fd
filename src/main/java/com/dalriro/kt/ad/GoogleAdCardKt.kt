package com.dalriro.kt.ad

import com.dalriro.notificationblocker.DebugFlags

/**
 * Read once at class load; shared by AdPreloader for its logging.
 */
internal val googleDebug = DebugFlags.isDebug()
internal val googleTag = GoogleAdCard::class.java.simpleName
