package com.dalriro.kt.cp;

/**
 * Implemented by the generated component; Hilt_ClipboardHistoryActivity casts to this type to inject.
 */
public interface ClipboardActivityInjector {
  /**
   * Called at most once per activity, guarded by the injected flag.
   */
  public void injectClipboardHistoryActivity(ClipboardHistoryActivity clipboardHistoryActivity);
}
