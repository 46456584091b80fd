/*
 * Binds the R.layout.a2 layout: a FrameLayout root holding a FloatingActionButton, a LinearLayout
 * bottom bar, a ViewPager, a RecyclerView and a TabLayout. inflate inflates the layout and passes
 * the root to bind, which looks up the five children in turn and returns an instance only when all
 * are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalriro.notifyblocker.R;

public final class TabbedPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ViewPager appListViewPager;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TabLayout appTabLayout;

  /**
   * pager is stored as appListViewPager and tabs as appTabLayout. fab comes before bottomBar here,
   * although the fields are declared the other way round.
   */
  private TabbedPagerBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton fab,
      @NonNull LinearLayout bottomBar, @NonNull ViewPager pager, @NonNull RecyclerView list,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.fab = fab;
    this.appListViewPager = pager;
    this.list = list;
    this.appTabLayout = tabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedPagerBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; a break leaves it on the missing view so the
    // exception names it, and lookups after the first miss are skipped.
    int id;
    missingId: {
      id = R.id.nf;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.nj;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.b_;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.np;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.bb;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new TabbedPagerBinding((FrameLayout) rootView, fab, bottomBar, pager, list, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent's layout params apply because it is passed to inflate, but the root is added only
    // when attachToParent is true; bind then resolves the children.
    View root = inflater.inflate(R.layout.a2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
