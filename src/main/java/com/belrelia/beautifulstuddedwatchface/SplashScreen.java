/*
 * Starts Flurry analytics and Mobile Ads, then requests a portrait app open ad and shows it as
 * soon as it loads. adThread checks interstitialFinished every 500 ms. Once the flag is true, it
 * opens MainActivity on the UI thread and finishes the splash. The flag is set when the ad is
 * dismissed, fails to show, or fails to load. onDestroy interrupts the thread, which then returns
 * without launching anything.
 */
package com.belrelia.beautifulstuddedwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashScreen extends Activity {
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    /**
     * Used inside anonymous classes, where this would refer to the inner object.
     */
    private Context context = this;
    /**
     * Holds the loaded ad and is cleared once it is dismissed.
     */
    private AppOpenAd appOpenAd = null;
    private FullScreenContentCallback fullScreenContentCallback;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Set on the UI thread and read by adThread; each splash waits for its own app open ad.
     */
    private volatile boolean interstitialFinished = false;
    private static AdRequest adRequestI;

    // Waits until the app open ad is done, then opens the main screen.
    private Thread adThread = new Thread() {
        public void run() {
            while (!interstitialFinished) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Interrupted when the splash is destroyed before the ad is done.
                    e.printStackTrace();
                    // Returning here skips the launch of MainActivity.
                    return;
                }
            }
            // startActivity and finish run on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    // Removes the splash, so Back does not return to it.
                    finish();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.splash_layout);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, "YOUR_FLURRY_API_KEY");
        
        // The completion listener is empty, and the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Safe to start before the callbacks exist, since it only reads the flag.
        adThread.start();


        fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        SplashScreen.this.appOpenAd = null;
                        interstitialFinished = true;
                    }


                    // Without this, a failed show would leave the splash waiting forever.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitialFinished = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.

                    }
                };

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Shows the ad right away, so the splash stays on screen only until it is
                        // dismissed.
                        appOpenAd.show(SplashScreen.this, fullScreenContentCallback);
                    }


                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        interstitialFinished = true;
                    }
                };


        AdRequest request = getAdRequest();
        // The ad is requested in portrait orientation only.
        AppOpenAd.load(context, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);


    }


    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Makes the sleeping thread throw InterruptedException and return.
        adThread.interrupt();
        super.onDestroy();
    }
}
