/*
 * Holds the views of the dlg_locker_detail layout. inflate creates the layout unattached and
 * passes its root to bind, which finds four child views by id and wraps them with the root. A
 * missing view ends bind with a NullPointerException that names the first id not found, in the
 * order toggle_notify_button, notify_switch, create_shortcut_button, dismiss_button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalriro.notifyblocker.R;

/**
 * Binding for the locker detail bottom sheet: a notification row with its switch and two buttons.
 */
public final class DlgLockerDetailBinding implements ViewBinding {
  /**
   * The layout's root; bind casts the given view to LinearLayout, so the layout's root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout toggleNotifyButton;

  @NonNull
  public final SwitchCompat notifySwitch;

  @NonNull
  public final TextView createShortcutButton;

  @NonNull
  public final TextView dismissButton;

  private DlgLockerDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout toggleNotifyButton, @NonNull SwitchCompat notifySwitch,
      @NonNull TextView createShortcutButton, @NonNull TextView dismissButton) {
    this.rootView = rootView;
    this.toggleNotifyButton = toggleNotifyButton;
    this.notifySwitch = notifySwitch;
    this.createShortcutButton = createShortcutButton;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgLockerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgLockerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the layout's root rather than the parent;
    // attaching, if requested, happens next with addView.
    View root = inflater.inflate(R.layout.dlg_locker_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgLockerDetailBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block, leaving in id the view that was missing.
    missingId: {
      id = R.id.toggle_notify_button;
      LinearLayout toggleNotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleNotifyButton == null) {
        break missingId;
      }

      id = R.id.notify_switch;
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.create_shortcut_button;
      TextView createShortcutButton = ViewBindings.findChildViewById(rootView, id);
      if (createShortcutButton == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      TextView dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      // Reached only when all four views were found.
      return new DlgLockerDetailBinding((LinearLayout) rootView, toggleNotifyButton, notifySwitch,
          createShortcutButton, dismissButton);
    }
    // The message carries the full resource name, such as package:id/dismiss_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
