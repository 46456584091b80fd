package com.dalriro.notificationblocker

object DebugFlags {
  // 软件总的Debug标志
  private const val DEBUG = false
  val isDebug: Boolean
    get() = DEBUG

  // The call form isDebug() that most callers use; the JVM name keeps it apart from the getter.
  @JvmName("isDebugCall")
  fun isDebug(): Boolean = isDebug
}
