/*
 * Binds a layout whose FrameLayout root holds a RelativeLayout, a LinearLayout, a text, a
 * ContentLoadingProgressBar and a button. Both inflate forms end in bind. bind resolves the five
 * children in order and throws a NullPointerException naming the first missing one, without
 * searching any later ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

/**
 * A layout that has a content view, a progress indicator, and a button.
 */
public final class ProgressButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView videoLoadText;

  @NonNull
  public final ContentLoadingProgressBar videoProgressBar;

  @NonNull
  public final Button videoRetryBtn;

  /**
   * contentLayout is stored as contentContainer, statusText as videoLoadText, progressBar as
   * videoProgressBar and actionButton as videoRetryBtn.
   */
  private ProgressButtonBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout statusLayout,
      @NonNull TextView statusText, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull Button actionButton) {
    this.rootView = rootView;
    this.contentContainer = contentLayout;
    this.statusLayout = statusLayout;
    this.videoLoadText = statusText;
    this.videoProgressBar = progressBar;
    this.videoRetryBtn = actionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from one and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is returned rather than parent, while parent
    // still supplies layout parameters. Attaching happens below, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ah, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressButtonBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the message after the block names the view that
    // caused the break.
    int id;
    missingId: {
      id = R.id.cs;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.mq;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.mr;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.ms;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.mt;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Runs only once all five lookups returned non-null; the root must be a FrameLayout or the
      // cast throws ClassCastException.
      return new ProgressButtonBinding((FrameLayout) rootView, contentLayout, statusLayout,
          statusText, progressBar, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
