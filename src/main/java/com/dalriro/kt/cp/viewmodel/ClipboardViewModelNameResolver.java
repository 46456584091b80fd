package com.dalriro.kt.cp.viewmodel;

public final class ClipboardViewModelNameResolver implements dagger.internal.Factory<String> {

  /**
   * Passes the class name through checkNotNullFromProvides and returns its result.
   */
  public static String resolveClassName() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ClipboardViewModelName.getClassName());
  }

  @Override
  public String get() {
    return resolveClassName();
  }
}
