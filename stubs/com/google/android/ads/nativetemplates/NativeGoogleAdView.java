// Stand-in for the native-ad template view (com.google.android.ads.nativetemplates), which shows a
// Google Mobile Ads native ad. Two plain templates: the content one stacks headline, body and
// button; the other puts the texts beside the button in one row.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeGoogleAdView extends FrameLayout {

    private final LinearLayout row;
    private final LinearLayout texts;
    private final TextView headline;
    private final TextView body;
    private final Button callToAction;

    public NativeGoogleAdView(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        row = new LinearLayout(context);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        headline = new TextView(context);
        headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        body = new TextView(context);
        callToAction = new Button(context);
        texts.addView(headline);
        texts.addView(body);
        row.addView(texts);
        row.addView(callToAction);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setAdViewTemplate(true);
    }

    public void setAdViewTemplate(boolean content) {
        row.setOrientation(content ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        texts.setLayoutParams(content
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setNativeAd(NativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
    }
}
