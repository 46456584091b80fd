/*
 * Binds an already inflated rating layout with a ConstraintLayout root: a title text, a RatingBar,
 * a button and a detail text. Only bind is offered. It resolves the four children in order and
 * throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

/**
 * A view binding for the rating layout.
 */
public final class RatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final Button rateButton;

  @NonNull
  public final TextView detailText;

  /**
   * submitButton is stored as rateButton.
   */
  private RatingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull RatingBar ratingBar, @NonNull Button submitButton, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.ratingBar = ratingBar;
    this.rateButton = submitButton;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.qb;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This lookup comes second, after titleText, so when both views are missing the message
      // names R.id.qb.
      id = R.id.qa;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.qc;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.qd;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new RatingBinding((ConstraintLayout) rootView, titleText, ratingBar, submitButton,
          detailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
