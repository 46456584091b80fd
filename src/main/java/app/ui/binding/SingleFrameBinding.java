/*
 * Binds a layout whose root is itself the only bound view: a FrameLayout exposed both through
 * getRoot() and as frame. inflate creates the layout, and bind wraps it without looking up any
 * children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalriro.notifyblocker.R;

import java.util.Objects;

/**
 * A view binding that contains a single FrameLayout.
 */
public final class SingleFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  private SingleFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleFrameBinding bind(@NonNull View rootView) {
    // There are no children to search, so a null root is rejected here with the message "rootView"
    // instead of failing later.
    Objects.requireNonNull(rootView, "rootView");

    // The root must be a FrameLayout or this throws ClassCastException; the same object then
    // becomes both fields.
    FrameLayout frame = (FrameLayout) rootView;

    return new SingleFrameBinding((FrameLayout) rootView, frame);
  }
}
