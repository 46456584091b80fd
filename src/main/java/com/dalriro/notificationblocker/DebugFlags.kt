package com.dalriro.notificationblocker

object DebugFlags {
  // 软件总的Debug标志
  private const val DEBUG = false
  val isDebug: Boolean
    get() = DEBUG
}
