/*
 * Binds the R.layout.e1 layout: a LinearLayout root holding a container LinearLayout, a
 * RecyclerView, several TextViews, three ConstraintLayout rows and an included header. inflate
 * inflates the layout and hands the root to bind, which looks up each of the twelve child ids in
 * turn. The header view is not stored directly. It is passed to ImagePairBinding.bind and the
 * resulting binding is kept, so the header's own children are reached through that nested object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

public final class ListScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final TextView footerValue;

  @NonNull
  public final ConstraintLayout firstRow;

  @NonNull
  public final ImagePairBinding header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout secondRow;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView summary;

  @NonNull
  public final ConstraintLayout thirdRow;

  @NonNull
  public final TextView title;

  /**
   * Parameter container is stored as adContainer. The order here differs from bind's lookup order,
   * so bind lists its arguments to match this signature, not the order in which it found them.
   */
  private ListScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView footerLabel, @NonNull TextView footerValue,
      @NonNull ConstraintLayout firstRow, @NonNull ImagePairBinding header,
      @NonNull RecyclerView list, @NonNull ConstraintLayout secondRow, @NonNull TextView status,
      @NonNull TextView subtitle, @NonNull TextView summary, @NonNull ConstraintLayout thirdRow,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.adContainer = container;
    this.footerLabel = footerLabel;
    this.footerValue = footerValue;
    this.firstRow = firstRow;
    this.header = header;
    this.list = list;
    this.secondRow = secondRow;
    this.status = status;
    this.subtitle = subtitle;
    this.summary = summary;
    this.thirdRow = thirdRow;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; on any miss the block is left with id unchanged, so
    // the exception names that view. For example, if everything through R.id.ov is found but
    // R.id.g9 is missing, the message carries the resource name of R.id.g9 and footerValue is
    // never looked up.
    int id;
    missingId: {
      id = R.id.aw;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.nt;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.nu;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.nv;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.nw;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.nx;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.ny;
      ConstraintLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.nz;
      ConstraintLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.o0;
      ConstraintLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.ov;
      // The included header is looked up as a plain View and checked for null first. Only after
      // that check is it handed to ImagePairBinding.bind, whose result replaces the raw view in
      // the binding.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ImagePairBinding binding_header = ImagePairBinding.bind(header);

      id = R.id.g9;
      TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.g_;
      TextView footerValue = ViewBindings.findChildViewById(rootView, id);
      if (footerValue == null) {
        break missingId;
      }

      return new ListScreenBinding((LinearLayout) rootView, container, footerLabel, footerValue,
          firstRow, binding_header, list, secondRow, status, subtitle, summary, thirdRow, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent's layout params apply without adding the
    // root. It is added by hand only when requested, before bind resolves the children.
    View root = inflater.inflate(R.layout.e1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
