package com.dalriro.kt.cp;

/**
 * Implemented by the generated component; Hilt_ClipboardFragment casts to this type to inject.
 */
public interface ClipboardFragmentInjector {
  /**
   * Called at most once per fragment, through Hilt_ClipboardFragment.injectFragment.
   */
  public void injectClipboardFragment(ClipboardFragment clipboardFragment);
}
