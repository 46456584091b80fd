/*
 * Entry point that Hilt_FloatMsgActivity casts its component to, so it can inject a
 * FloatMsgActivity once.
 */
package com.dalriro.kt.floatbox;

public interface FloatMsgActivityInjector {
  void inject(FloatMsgActivity floatMsgActivity);
}
