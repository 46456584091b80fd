// Stand-in for Facebook Audience Network's NativeAdViewAttributes (com.facebook.ads): colours of a
// rendered native ad view.
package com.facebook.ads;

import android.graphics.Color;

public class NativeAdViewAttributes {

    private int buttonColor = Color.LTGRAY;
    private int buttonTextColor = Color.BLACK;

    public NativeAdViewAttributes setButtonColor(int color) {
        this.buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        this.buttonTextColor = color;
        return this;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
