package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalriro.base.glide.GlobalGlideModule;

/**
 * The class that Glide's annotation processor writes for the app's AppGlideModule: Glide finds it
 * by this name when it starts and calls GlobalGlideModule through it, so the ImageSource loaders
 * are registered.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final GlobalGlideModule appGlideModule;

  /**
   * Glide builds this class by name with a Context, which the wrapped module does not need.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new GlobalGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // The answer from GlobalGlideModule decides whether Glide also reads modules declared in the
    // manifest.
    return appGlideModule.isManifestParsingEnabled();
  }
}
