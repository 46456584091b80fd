/*
 * Binds a layout rooted in a CoordinatorLayout that holds a floating action button, a RecyclerView
 * and a nested layout. bind first finds the button, then the view under R.id.pc, which it hands to
 * ProgressBinding.bind to get a child binding, and then the RecyclerView. The root and all three
 * results are stored in the new instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalriro.notifyblocker.R;

public final class FabListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Holds a second binding rather than a view; callers reach the nested views through it.
   */
  @NonNull
  public final ProgressBinding contentBinding;

  @NonNull
  public final RecyclerView recyclerView;

  private FabListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull ProgressBinding contentBinding,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.fab = fab;
    this.contentBinding = contentBinding;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.nf;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.pc;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      // ProgressBinding.bind runs before R.id.i_ is checked. Any exception it throws therefore
      // surfaces ahead of a missing RecyclerView, and with a different message from this method's
      // own.
      ProgressBinding contentBinding = ProgressBinding.bind(contentView);

      id = R.id.i_;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Built only after all three lookups and the nested bind succeed. The root must be a
      // CoordinatorLayout for the cast to pass.
      return new FabListBinding((CoordinatorLayout) rootView, fab, contentBinding, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
