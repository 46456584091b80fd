// Stand-in for Facebook Audience Network's NativeAdView (com.facebook.ads): renders a native ad as
// a plain view of the given height, with its headline, body and a button in the given colours.
package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class NativeAdView {

    private NativeAdView() {
    }

    public enum Type {
        HEIGHT_300(300);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }

        public int getHeight() {
            return heightDp;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, type.getHeight(),
                context.getResources().getDisplayMetrics());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        layout.setMinimumHeight(heightPx);

        TextView headline = new TextView(context);
        headline.setText(nativeAd.getAdHeadline());
        headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(headline);

        TextView body = new TextView(context);
        body.setText(nativeAd.getAdBodyText());
        layout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Tapping this button does nothing here; in the SDK the call to action opens the ad.
        Button action = new Button(context);
        action.setText(nativeAd.getAdCallToAction());
        action.setBackgroundColor(attributes.getButtonColor());
        action.setTextColor(attributes.getButtonTextColor());
        layout.addView(action);
        return layout;
    }
}
