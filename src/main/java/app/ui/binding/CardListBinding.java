/*
 * Binds a layout whose root is a FrameLayout holding a CardView, a title TextView, an ImageView
 * and a RecyclerView. bind looks up the four children by id and then builds the binding.
 * extraContainer is not a separate child but the root itself, cast again, so getRoot and
 * extraContainer return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

public final class CardListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Refers to the same FrameLayout as rootView, so changes made through either reference affect
   * both.
   */
  @NonNull
  public final FrameLayout extraContainer;

  private CardListBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull TextView titleText, @NonNull ImageView iconImage,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout extraContainer) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.recyclerView = recyclerView;
    this.extraContainer = extraContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. When attachToParent is true, the caller must pass a
    // non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.a7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ep;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.eq;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.er;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.es;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // No lookup is done for this field, so it cannot trigger the missing-id error. This cast
      // succeeds whenever the cast in the next statement does, as both apply to rootView.
      FrameLayout extraContainer = (FrameLayout) rootView;

      return new CardListBinding((FrameLayout) rootView, cardView, titleText, iconImage,
          recyclerView, extraContainer);
    }
    // Reached only via break, with id holding the first of R.id.ep through R.id.es that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
