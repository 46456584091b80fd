/*
 * Binds the detail card layout, whose NestedScrollView root holds a card, a button, two AppCompat
 * texts, a loading bar, two linear layouts, a text, an image and a RecyclerView. The one-argument
 * inflate creates it unattached, the three-argument form may add it to a parent, and both end in
 * bind. bind resolves the ten children in a fixed order and either returns the binding or throws a
 * NullPointerException carrying the resource name of the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

/**
 * A view binding for the detail card view layout.
 */
public final class DetailCardBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CardView vipLayout;

  @NonNull
  public final Button errorButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final AppCompatTextView descText;

  @NonNull
  public final LinearLayout donateLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Several parameters are stored under differently named fields: cardView goes to vipLayout,
   * button to errorButton, subtitleText to descText and infoLayout to donateLayout. The parameter
   * order matches the order in which bind looks the views up.
   */
  private DetailCardBinding(@NonNull NestedScrollView rootView, @NonNull CardView cardView,
      @NonNull Button button, @NonNull AppCompatTextView titleText,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull AppCompatTextView subtitleText,
      @NonNull LinearLayout infoLayout, @NonNull TextView detailText, @NonNull ImageView iconImage,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout errorLayout) {
    this.rootView = rootView;
    this.vipLayout = cardView;
    this.errorButton = button;
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.descText = subtitleText;
    this.donateLayout = infoLayout;
    this.detailText = detailText;
    this.iconImage = iconImage;
    this.recyclerView = recyclerView;
    this.errorLayout = errorLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout without a parent, so it gets no layout parameters from one and is not
    // attached; the caller adds getRoot() wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root instead of parent, while
    // parent still supplies layout parameters. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.af, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailCardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it is still in scope for the error message after a
    // break.
    int id;
    // Ten required children are checked in order; the first null breaks out with id naming that
    // view, and later views are never searched.
    missingId: {
      id = R.id.op;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.oq;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.or;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.i4;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qm;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.rd;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.re;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.rf;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.my;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root must be a NestedScrollView or the
      // cast throws ClassCastException.
      return new DetailCardBinding((NestedScrollView) rootView, cardView, button, titleText,
          progressBar, subtitleText, infoLayout, detailText, iconImage, recyclerView, errorLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, if the R.id.rd view is absent, the message is the prefix followed by the resource
    // name of R.id.rd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
