package image;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide's request API for this app (what Glide's annotation processor generates as GlideApp), under
 * the name the app uses. An {@link ImageSource} model loads an app icon through the loaders that
 * GlobalGlideModule registers.
 */
public final class ImageLoader {
  /**
   * No instances; there are only static entry points.
   */
  private ImageLoader() {
  }

  @NonNull
  public static RequestManager with(@NonNull Context context) {
    // Given an activity, Glide ties the requests to its lifecycle; given the application, to the
    // application's.
    return Glide.with(context);
  }

  @NonNull
  public static RequestManager with(@NonNull View view) {
    // From a view, Glide looks up the enclosing fragment or activity for the lifecycle.
    return Glide.with(view);
  }
}
