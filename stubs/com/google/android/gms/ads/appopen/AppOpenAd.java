/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): an app-open ad that
 * loads on the main thread, as filled while online and failed while offline; show() shows and
 * dismisses it at once.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Ignores the request and orientation, and show() calls the shown and dismissed callbacks at once,
 * while the library displays a full-screen ad.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        MobileAds.onMainThread(() -> {
            if (MobileAds.online(context)) {
                loadCallback.onAppOpenAdLoaded(new AppOpenAd());
            } else {
                loadCallback.onAppOpenAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        MobileAds.log("app open ad shown");
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
