/*
 * Binds the R.layout.a5 layout: a ScrollView root holding six option rows (LinearLayouts), four
 * RadioButtons, two TextView labels and a divider View. inflate inflates the layout and passes the
 * root to bind, which looks up all thirteen child ids in turn and returns an instance only if
 * every one is found. Callers then reach each row and radio button through the public final
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

public final class RadioOptionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout fifthOption;

  @NonNull
  public final RadioButton fifthRadio;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final LinearLayout fourthOption;

  @NonNull
  public final LinearLayout secondOption;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final LinearLayout firstOption;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final LinearLayout thirdOption;

  @NonNull
  public final LinearLayout sixthOption;

  @NonNull
  public final TextView fifthLabel;

  /**
   * Looked up as a plain View, so bind accepts any view type under R.id.l5.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RadioButton sixthRadio;

  /**
   * Parameters follow bind's lookup order, from the first option through the sixth radio, while
   * the fields are declared in another order. The body assigns by name, so the two orders need not
   * match.
   */
  private RadioOptionsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout firstOption,
      @NonNull RadioButton firstRadio, @NonNull LinearLayout secondOption,
      @NonNull RadioButton secondRadio, @NonNull LinearLayout thirdOption,
      @NonNull LinearLayout fourthOption, @NonNull TextView firstLabel,
      @NonNull LinearLayout fifthOption, @NonNull TextView fifthLabel,
      @NonNull RadioButton fifthRadio, @NonNull LinearLayout sixthOption, @NonNull View divider,
      @NonNull RadioButton sixthRadio) {
    this.rootView = rootView;
    this.fifthOption = fifthOption;
    this.fifthRadio = fifthRadio;
    this.firstLabel = firstLabel;
    this.fourthOption = fourthOption;
    this.secondOption = secondOption;
    this.secondRadio = secondRadio;
    this.firstOption = firstOption;
    this.firstRadio = firstRadio;
    this.thirdOption = thirdOption;
    this.sixthOption = sixthOption;
    this.fifthLabel = fifthLabel;
    this.divider = divider;
    this.sixthRadio = sixthRadio;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionsBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so a break leaves it pointing at the missing view. Lookups go
    // in a fixed order and stop at the first miss. If R.id.de through R.id.iz are found but
    // R.id.j0 is not, the exception carries the resource name of R.id.j0 and the last three ids
    // are never checked.
    int id;
    missingId: {
      id = R.id.de;
      LinearLayout firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.df;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.e4;
      LinearLayout secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.e5;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.iv;
      LinearLayout thirdOption = ViewBindings.findChildViewById(rootView, id);
      if (thirdOption == null) {
        break missingId;
      }

      id = R.id.iw;
      LinearLayout fourthOption = ViewBindings.findChildViewById(rootView, id);
      if (fourthOption == null) {
        break missingId;
      }

      id = R.id.ix;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.iy;
      LinearLayout fifthOption = ViewBindings.findChildViewById(rootView, id);
      if (fifthOption == null) {
        break missingId;
      }

      id = R.id.iz;
      TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      id = R.id.j0;
      RadioButton fifthRadio = ViewBindings.findChildViewById(rootView, id);
      if (fifthRadio == null) {
        break missingId;
      }

      id = R.id.l4;
      LinearLayout sixthOption = ViewBindings.findChildViewById(rootView, id);
      if (sixthOption == null) {
        break missingId;
      }

      id = R.id.l5;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.l6;
      RadioButton sixthRadio = ViewBindings.findChildViewById(rootView, id);
      if (sixthRadio == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The root is cast only here, so a root that
      // is not a ScrollView passes every lookup and then fails with ClassCastException.
      return new RadioOptionsBinding((ScrollView) rootView, firstOption, firstRadio, secondOption,
          secondRadio, thirdOption, fourthOption, firstLabel, fifthOption, fifthLabel, fifthRadio,
          sixthOption, divider, sixthRadio);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false applies the parent's layout params without adding the
    // root. The root is added by hand only when requested, and bind runs in both cases.
    View root = inflater.inflate(R.layout.a5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
