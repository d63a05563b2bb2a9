/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a banner view that
 * shows nothing; its loads are logged.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows nothing, and loadAd only logs the outcome and calls no listener; pause, resume and destroy
 * do nothing.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void loadAd(AdRequest adRequest) {
        boolean online = MobileAds.online(getContext());
        MobileAds.onMainThread(() -> MobileAds.log("banner " + (online ? "loaded: " : "failed: ") + adUnitId + " " + adSize));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
