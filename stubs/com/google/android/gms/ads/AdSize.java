/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): an adaptive banner
 * is as wide as asked and 50 dp high.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Gives an adaptive banner a fixed height of 50, while the library picks the height for the
 * device.
 */
public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
