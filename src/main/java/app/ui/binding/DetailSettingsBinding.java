/*
 * Binds a screen layout rooted in a RelativeLayout with twenty-one required children: a
 * LinearLayout header, three ConstraintLayout groups, a ScrollView, two AppCompatButtons, four
 * images and ten text views. inflate and bind follow one path: the view is created, each child is
 * found by id in the order of the constructor parameters, and the binding is built only when all
 * of them exist. The constructor stores the children in public final fields. Two of these fields,
 * splashAccessContainer and splashNotifyContainer, take arguments named contentLayout and
 * footerLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

public final class DetailSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ConstraintLayout splashAccessContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final ConstraintLayout splashNotifyContainer;

  @NonNull
  public final TextView footerTitle;

  @NonNull
  public final TextView footerValue;

  @NonNull
  public final AppCompatButton footerButton;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView footerNote;

  /**
   * Twenty-two parameters are assigned by position. Three ConstraintLayouts and ten TextViews
   * share types, so a reordered call would still compile and would store views in the wrong
   * fields; for example, contentLayout could end up in cardLayout.
   */
  private DetailSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout cardLayout, @NonNull ImageView iconImage,
      @NonNull TextView nameText, @NonNull TextView valueText,
      @NonNull AppCompatButton primaryButton, @NonNull TextView labelText,
      @NonNull ImageView arrowImage, @NonNull TextView summaryText, @NonNull TextView detailText,
      @NonNull ConstraintLayout footerLayout, @NonNull TextView footerTitle,
      @NonNull TextView footerValue, @NonNull AppCompatButton footerButton,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull TextView footerNote) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.splashAccessContainer = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.scrollView = scrollView;
    this.cardLayout = cardLayout;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.valueText = valueText;
    this.primaryButton = primaryButton;
    this.labelText = labelText;
    this.arrowImage = arrowImage;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.splashNotifyContainer = footerLayout;
    this.footerTitle = footerTitle;
    this.footerValue = footerValue;
    this.footerButton = footerButton;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.footerNote = footerNote;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps parent's layout params without adding the view. The
    // explicit addView below attaches the view only when requested, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.e3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups stop at the first absence. If R.id.bl is missing, nothing further is searched, and
      // the error names R.id.bl even when other ids are also absent.
      id = R.id.bl;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // findChildViewById searches below rootView, so it finds a child nested inside another
      // container as well as a direct child.
      id = R.id.qs;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.qt;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.qu;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.qv;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.qw;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.qx;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.qy;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.qz;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The ids here do not follow one sequence: R.id.kc, R.id.kd, R.id.kh and R.id.ki are
      // interleaved with the R.id.q and R.id.r entries. The lookup order is therefore set by the
      // constructor arguments, not by the id names.
      id = R.id.kc;
      AppCompatButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.kd;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.r0;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.r1;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.r2;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // This ConstraintLayout is the one stored as splashNotifyContainer; the earlier one from
      // R.id.qs becomes splashAccessContainer.
      id = R.id.r3;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.r4;
      TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = R.id.r5;
      TextView footerValue = ViewBindings.findChildViewById(rootView, id);
      if (footerValue == null) {
        break missingId;
      }

      id = R.id.kh;
      AppCompatButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.r6;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.r7;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.ki;
      TextView footerNote = ViewBindings.findChildViewById(rootView, id);
      if (footerNote == null) {
        break missingId;
      }

      // The root cast is the last step. A root of any other type throws ClassCastException only
      // after all twenty-one children were found, rather than the missing-id exception.
      return new DetailSettingsBinding((RelativeLayout) rootView, headerLayout, contentLayout,
          titleText, subtitleText, scrollView, cardLayout, iconImage, nameText, valueText,
          primaryButton, labelText, arrowImage, summaryText, detailText, footerLayout, footerTitle,
          footerValue, footerButton, leftIcon, rightIcon, footerNote);
    }
    // getResourceName resolves the id still held from the failed step. An id with no resource
    // entry would make this line throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
