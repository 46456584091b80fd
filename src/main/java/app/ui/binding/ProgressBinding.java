/*
 * Wraps a FrameLayout holding a ContentLoadingProgressBar, bound from an existing view such as the
 * container that ListPageBinding passes in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

/**
 * A binding for layout that contains a progress bar.
 */
public final class ProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar loadingView;

  private ProgressBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingProgressBar progressBar) {
    this.rootView = rootView;
    this.loadingView = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block. A missing bar throws at once, and the message
    // carries the resource name of R.id.fy.
    ContentLoadingProgressBar progressBar =
        ViewBindings.findChildViewById(rootView, R.id.fy);
    if (progressBar == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fy));
    }

    // The root must be a FrameLayout or this cast throws ClassCastException.
    return new ProgressBinding((FrameLayout) rootView, progressBar);
  }
}
