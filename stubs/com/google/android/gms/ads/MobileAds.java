/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): it serves no ads.
 * Loads complete on the main thread, as filled (with nothing to show) while the device has a
 * connected network and failed with a network error while it has none; showing opens and closes
 * at once. Each step is logged under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final String TAG = "Ads";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        onMainThread(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    // The stand-in's own helpers, shared by its ad classes.
    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean online(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void log(String what) {
        Log.i(TAG, what);
    }
}
