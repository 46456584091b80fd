/*
 * Binds a LinearLayout-rooted item layout with eleven required children: six text views, two image
 * views, two CardView containers and a RecyclerView. inflate produces the view and passes it to
 * bind. bind finds each child by id in a fixed sequence and hands them to the private constructor,
 * which stores them in public final fields. Several fields, such as hideDetailEmptyTv and
 * hideLegacyGuideLayout, are filled from constructor parameters with different names, so the
 * mapping rests on argument position alone.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

public final class CardGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hideDetailEmptyTv;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final CardView hideNewGuideLayout;

  @NonNull
  public final TextView hideStep1Tv;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView hideStep2Tv;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView hideRv;

  @NonNull
  public final CardView hideLegacyGuideLayout;

  @NonNull
  public final TextView footerText;

  /**
   * Arguments are stored in the order they arrive: the first TextView becomes hideDetailEmptyTv,
   * the first CardView hideNewGuideLayout, the RecyclerView hideRv and the second CardView
   * hideLegacyGuideLayout. Swapping two arguments of the same type would compile and cross-wire
   * the fields.
   */
  private CardGridItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull CardView cardView, @NonNull TextView subtitleText,
      @NonNull ImageView secondIcon, @NonNull TextView captionText, @NonNull TextView valueText,
      @NonNull TextView statusText, @NonNull RecyclerView recyclerView,
      @NonNull CardView footerCard, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.hideDetailEmptyTv = titleText;
    this.iconImage = iconImage;
    this.hideNewGuideLayout = cardView;
    this.hideStep1Tv = subtitleText;
    this.secondIcon = secondIcon;
    this.hideStep2Tv = captionText;
    this.valueText = valueText;
    this.statusText = statusText;
    this.hideRv = recyclerView;
    this.hideLegacyGuideLayout = footerCard;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps one code path for
    // both cases, so bind runs on the same root either way.
    View root = inflater.inflate(R.layout.a8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardGridItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.f2;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.f3;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.p1;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.p2;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.p3;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.p4;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.p5;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.p6;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // R.id.f4 is looked up ninth, after R.id.p6. This matches the RecyclerView's position in the
      // constructor call rather than any ordering of the id names.
      id = R.id.f4;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.p7;
      CardView footerCard = ViewBindings.findChildViewById(rootView, id);
      if (footerCard == null) {
        break missingId;
      }

      id = R.id.p8;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new CardGridItemBinding((LinearLayout) rootView, titleText, iconImage, cardView,
          subtitleText, secondIcon, captionText, valueText, statusText, recyclerView, footerCard,
          footerText);
    }
    // getResourceName turns the integer left in id into its full resource name. For example, a
    // missing R.id.p4 stops the block with id equal to R.id.p4, so the message names that entry,
    // and R.id.p5 through R.id.p8 are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
