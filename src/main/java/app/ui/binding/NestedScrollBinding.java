/*
 * Binds the R.layout.bm layout: a NestedScrollView root with a title, a LinearLayout container, an
 * inner NestedScrollView and several included layouts. inflate inflates the layout and passes the
 * root to bind, which looks up each child id in turn. Included layouts are wrapped in
 * ImagePairBinding or RatingBinding through their own bind calls, so their inner views are reached
 * through those nested objects. The root is exposed twice, through getRoot and as
 * mainEmptyContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

public final class NestedScrollBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImagePairBinding footer;

  @NonNull
  public final ImagePairBinding header;

  @NonNull
  public final ImagePairBinding itemOne;

  @NonNull
  public final ImagePairBinding itemTwo;

  @NonNull
  public final NestedScrollView scrollBody;

  /**
   * Same object as rootView: bind casts the root and passes it for this field as well.
   */
  @NonNull
  public final NestedScrollView mainEmptyContainer;

  @NonNull
  public final ImagePairBinding section;

  @NonNull
  public final RatingBinding toggleRow;

  @NonNull
  public final TextView title;

  /**
   * The scrollView parameter is stored as mainEmptyContainer; the rest keep their names, and bind
   * passes arguments in this signature's order.
   */
  private NestedScrollBinding(@NonNull NestedScrollView rootView, @NonNull ImagePairBinding header,
      @NonNull TextView title, @NonNull ImagePairBinding section, @NonNull RatingBinding toggleRow,
      @NonNull ImagePairBinding footer, @NonNull LinearLayout container,
      @NonNull NestedScrollView scrollBody, @NonNull NestedScrollView scrollView,
      @NonNull ImagePairBinding itemOne, @NonNull ImagePairBinding itemTwo) {
    this.rootView = rootView;
    this.header = header;
    this.title = title;
    this.section = section;
    this.toggleRow = toggleRow;
    this.footer = footer;
    this.container = container;
    this.scrollBody = scrollBody;
    this.mainEmptyContainer = scrollView;
    this.itemOne = itemOne;
    this.itemTwo = itemTwo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedScrollBinding bind(@NonNull View rootView) {
    // Records the id being looked up so that, on a break, the exception names the missing view.
    // Each included layout is checked for null before its nested bind is called, so a missing
    // include is reported here by id.
    int id;
    missingId: {
      id = R.id.nr;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ImagePairBinding binding_header = ImagePairBinding.bind(header);

      id = R.id.e2;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ov;
      View section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }
      ImagePairBinding binding_section = ImagePairBinding.bind(section);

      id = R.id.ow;
      View toggleRow = ViewBindings.findChildViewById(rootView, id);
      if (toggleRow == null) {
        break missingId;
      }
      // R.id.ow is the only include wrapped as RatingBinding; the other five use ImagePairBinding.
      RatingBinding binding_toggleRow = RatingBinding.bind(toggleRow);

      id = R.id.ox;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      ImagePairBinding binding_footer = ImagePairBinding.bind(footer);

      id = R.id.g4;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.g5;
      NestedScrollView scrollBody = ViewBindings.findChildViewById(rootView, id);
      if (scrollBody == null) {
        break missingId;
      }

      // This is not a lookup: the root is cast and reused, so no id is checked for this value. A
      // root of another type fails here with ClassCastException.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.q6;
      View itemOne = ViewBindings.findChildViewById(rootView, id);
      if (itemOne == null) {
        break missingId;
      }
      ImagePairBinding binding_itemOne = ImagePairBinding.bind(itemOne);

      id = R.id.i9;
      View itemTwo = ViewBindings.findChildViewById(rootView, id);
      if (itemTwo == null) {
        break missingId;
      }
      ImagePairBinding binding_itemTwo = ImagePairBinding.bind(itemTwo);

      return new NestedScrollBinding((NestedScrollView) rootView, binding_header, title,
          binding_section, binding_toggleRow, binding_footer, container, scrollBody, scrollView,
          binding_itemOne, binding_itemTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static NestedScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, then added by hand only when
    // requested; bind runs on it either way.
    View root = inflater.inflate(R.layout.bm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
