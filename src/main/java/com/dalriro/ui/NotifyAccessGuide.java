/*
 * Shows a full-width instructional panel at the bottom of the screen as a system window above
 * whatever app is in front, and removes it after a fixed delay. show inflates the layout, wires
 * back-key and tap handlers to dismiss, adds the view to the WindowManager, and posts a timed
 * dismiss on the application's main handler. dismiss is guarded by a flag, so the timer, a tap and
 * the back key can all call it but the window is removed once. The two factories differ only in
 * layout and timeout.
 */
package com.dalriro.ui;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.SwitchCompat;

import com.crashlytics.android.Crashlytics;
import com.dalriro.notificationblocker.MainApplication;
import com.dalriro.notifyblocker.R;

/**
 * cover layer of “open notification service”
 */
public class NotifyAccessGuide {
    private View overlayView;
    private int layoutRes;
    private WindowManager windowManager;
    private Handler handler = null;
    private long timeoutMillis;
    /**
     * Reset to false by each show; once true, later dismiss calls return at once until the next
     * show.
     */
    private boolean dismissed = false;
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private NotifyAccessGuide(int layoutRes, long timeoutMillis) {
        this.layoutRes = layoutRes;
        this.timeoutMillis = timeoutMillis;
    }

    public static NotifyAccessGuide createShortGuide() {
        // 3 * 1000 = 3000 ms before the panel removes itself.
        return new NotifyAccessGuide(R.layout.cx, 3 * 1000);
    }

    public static NotifyAccessGuide createLongGuide() {
        // 5 * 1000 = 5000 ms before the panel removes itself.
        return new NotifyAccessGuide(R.layout.cw, 5 * 1000);
    }

    /**
     * Before any show, windowManager is null, so dismiss only sets the flag. handler is non-null
     * whenever windowManager is, because show assigns handler first.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (windowManager != null && overlayView != null) {
            handler.removeCallbacks(dismissRunnable);
            try {
                windowManager.removeView(overlayView);
            } catch (Exception e) {
                Crashlytics.logException(new Exception("NotifyAccessGuide -> removeWindow() : " + e));
            }
        }
        // Cleared even if removeView failed, so a later dismiss never touches this view again.
        overlayView = null;
        windowManager = null;
    }

    public void show() {
        Context context = MainApplication.getInstance().getApplicationContext();
        final ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.i);
        handler = MainApplication.getInstance().getMainHandler();
        LayoutInflater inflater = LayoutInflater.from(themeWrapper);
        overlayView = inflater.inflate(layoutRes, null);
        // Being focusable in touch mode lets the view receive the back key through its
        // OnKeyListener.
        overlayView.setFocusableInTouchMode(true);
        overlayView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (handler != null) {
                        handler.removeCallbacks(dismissRunnable);
                    }
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        windowManager = (WindowManager) themeWrapper.getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the panel to the window beneath, so the app
        // behind stays usable while the panel shows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // TYPE_TOAST is a system window type that needs no activity token, which lets the panel
        // float over another app's screen.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        final SwitchCompat switchCompat = overlayView.findViewById(R.id.lu);
        // After 300 ms the switch in the layout is toggled once, so it visibly flips to the
        // opposite of its initial state while the panel is shown.
        switchCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean checked = switchCompat.isChecked();
                switchCompat.setChecked(!checked);
            }
        }, 300);

        // A failed addView is only logged. The timeout is still posted, and the later removeView
        // failure in dismiss is logged as well.
        try {
            windowManager.addView(overlayView, layoutParams);
        } catch (Exception e) {
            Crashlytics.logException(new Exception("NotifyAccessGuide -> showOpenGuideWindow() : " + e));
        }
        dismissed = false;
        // Cancelling any pending timeout first means only one dismiss is scheduled per guide,
        // counted from the latest show.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, timeoutMillis);
    }
}
