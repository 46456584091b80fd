/*
 * Binds the stats layout, whose NestedScrollView root holds a card, a button, two MPAndroidChart
 * BarChart views, a RecyclerView, two LinearLayouts and seven text views. Each inflate form
 * returns the root through bind, which resolves all fourteen children in a fixed order. The first
 * null lookup ends the search, and the method throws a NullPointerException carrying that id's
 * resource name. Otherwise every view is passed to the constructor in the same order it was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.dalriro.notifyblocker.R;

/**
 * A view binding object for the stats layout.
 */
public final class StatsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final BarChart barChart;

  @NonNull
  public final LinearLayout chartLayout;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final BarChart barChart2;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerText;

  /**
   * Each parameter is stored under the field of the same name; barChart and barChart2 are two
   * separate chart views with distinct ids.
   */
  private StatsBinding(@NonNull NestedScrollView rootView, @NonNull CardView cardView,
      @NonNull Button button, @NonNull TextView titleText, @NonNull BarChart barChart,
      @NonNull LinearLayout chartLayout, @NonNull TextView summaryText,
      @NonNull RecyclerView recyclerView, @NonNull TextView valueText, @NonNull TextView dateText,
      @NonNull TextView countText, @NonNull TextView labelText, @NonNull BarChart barChart2,
      @NonNull LinearLayout footerLayout, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.button = button;
    this.titleText = titleText;
    this.barChart = barChart;
    this.chartLayout = chartLayout;
    this.summaryText = summaryText;
    this.recyclerView = recyclerView;
    this.valueText = valueText;
    this.dateText = dateText;
    this.countText = countText;
    this.labelText = labelText;
    this.barChart2 = barChart2;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root instead of parent, while
    // parent still supplies layout parameters. With attachToParent true, parent must be non-null
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.ae, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the id of the failed lookup is still in scope for the
    // message.
    int id;
    missingId: {
      id = R.id.nc;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.nd;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.ne;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.h5;
      // BarChart is a View subclass, so the generic lookup returns it typed. A view of another
      // type under this id throws ClassCastException on assignment.
      BarChart barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.h9;
      LinearLayout chartLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartLayout == null) {
        break missingId;
      }

      id = R.id.hc;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.hl;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.jy;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.jz;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.m7;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.m8;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.ml;
      BarChart barChart2 = ViewBindings.findChildViewById(rootView, id);
      if (barChart2 == null) {
        break missingId;
      }

      id = R.id.mm;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.mn;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null; the root must be a
      // NestedScrollView or the cast throws ClassCastException.
      return new StatsBinding((NestedScrollView) rootView, cardView, button, titleText, barChart,
          chartLayout, summaryText, recyclerView, valueText, dateText, countText, labelText,
          barChart2, footerLayout, footerText);
    }
    // Example: if R.id.jz is absent, the lookups up to R.id.jy succeed and the block breaks with
    // id equal to R.id.jz. The exception message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
