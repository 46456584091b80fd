/*
 * Binds a layout with a ConstraintLayout root holding a LinearLayout, two AppCompat buttons, a
 * title text, an AppCompatSpinner, two more LinearLayouts and a footer text. The one-argument
 * inflate creates it without a parent, the three-argument form may attach it, and both end in
 * bind. bind resolves the eight children in a fixed order. It throws a NullPointerException with
 * the resource name of the first missing id and searches none after it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

/**
 * A view binding for a layout with a spinner and two buttons.
 */
public final class SpinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final AppCompatButton leftButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatButton rightButton;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView footerText;

  private SpinnerBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout headerLayout,
      @NonNull AppCompatButton leftButton, @NonNull TextView titleText,
      @NonNull AppCompatButton rightButton, @NonNull AppCompatSpinner spinner,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.leftButton = leftButton;
    this.titleText = titleText;
    this.rightButton = rightButton;
    this.spinner = spinner;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent carries no @Nullable annotation here, yet the one-argument form passes null.
    // attachToRoot stays false so the layout root, not parent, is returned, and addView needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.oh;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.oi;
      AppCompatButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.oj;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.ol;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.om;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.on;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.dy;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // All eight views were found; the root must be a ConstraintLayout or the cast throws
      // ClassCastException.
      return new SpinnerBinding((ConstraintLayout) rootView, headerLayout, leftButton, titleText,
          rightButton, spinner, leftLayout, rightLayout, footerText);
    }
    // getResourceName turns the int id into its full resource name so the message identifies the
    // view. For example, a missing spinner gives the prefix plus the name of R.id.ol.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
