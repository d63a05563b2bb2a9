/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): an interstitial that
 * loads on the main thread, as filled while online; show() opens and closes it at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Shows nothing on screen; show() calls onAdOpened and then onAdClosed synchronously, while the
 * library opens a full-screen ad.
 */
public class InterstitialAd {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.onMainThread(() -> {
            loaded = MobileAds.online(context);
            MobileAds.log("interstitial " + (loaded ? "loaded: " : "failed: ") + adUnitId);
            if (adListener != null && loaded) {
                adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        MobileAds.log("interstitial shown: " + adUnitId);
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
