package com.belrelia.beautifulstuddedwatchface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends Activity {

    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static InterstitialAd interstitial;
    private FrameLayout adContainerView;
    private AdView adView;
    private Activity context = this;
    private volatile boolean interstitialLoaded = false;
    private boolean adLoaded = false;

    /**
     * Every 500 ms this starts a new interstitial load if none is pending. It stops once the
     * activity is finishing or destroyed. The listener clears the flag on close or failure, so
     * each of those triggers another load.
     */
    Thread adThread = new Thread() {
        @Override
        public void run() {

            while (!isFinishing() && !isDestroyed()) {
                if (!interstitialLoaded) {
                    loadInterstitial();
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        adThread.start();


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);

        // Deferred until the container has been laid out, so getAdSize can read a real width
        // instead of 0.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });

        TextView tV1 = (TextView) findViewById(R.id.tV1);
        ProgressBar pB1 = (ProgressBar) findViewById(R.id.pB1);
        pB1.setVisibility(View.GONE);
        tV1.setVisibility(View.GONE);


        Button button1 = (Button) findViewById(R.id.button1);
        // Stays disabled until an interstitial has loaded; onAdLoaded enables it.
        button1.setEnabled(false);

    }

    private void loadInterstitial() {
        // Set before the request so the polling loop does not start a second load while this one
        // is pending.
        interstitialLoaded = true;
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // loadInterstitial runs on adThread, so the ad request is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                Button button1 = (Button) findViewById(R.id.button1);
                button1.setEnabled(true);
                // The web view is loaded automatically only once, whether an ad loads or fails
                // first.
                if (!adLoaded) {
                    setWebView();
                    adLoaded = true;
                }

            }


            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.

                String url = "https://www.watchfaces.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                // Clearing the flag lets adThread request a fresh interstitial on its next tick.
                interstitialLoaded = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

                String url = "https://www.watchfaces.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // The next poll retries the load. The site is opened only if no ad has loaded or
                // failed before.
                interstitialLoaded = false;

                if (!adLoaded) {
                    startActivity(i);
                    setWebView();
                    adLoaded = true;
                }

            }


            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }
        });
    }


    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed only after it resumes.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }



    public void websiteClick(View v) {
        // Without a loaded interstitial the click does nothing. After showing, the button stays
        // disabled until the next ad loads.
        if (interstitial.isLoaded()) {
            interstitial.show();
            Button button1 = (Button) findViewById(R.id.button1);
            button1.setEnabled(false);
        }
    }


    public void webviewClick(View v) {
        Button button2 = (Button) findViewById(R.id.button2);
        // Disabled for 2 seconds by WebButtonDelay, so repeated taps cannot reload the page at
        // once.
        button2.setEnabled(false);
        new WebButtonDelay().start();
        setWebView();
    }


    private void setWebView() {
        WebView webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                TextView tV1 = (TextView) findViewById(R.id.tV1);
                ProgressBar pB1 = (ProgressBar) findViewById(R.id.pB1);

                // Progress runs from 0 to 100. The bar and label appear while it is below 100 and
                // hide at 100.
                if ((progress < 100) && (pB1.getVisibility() == ProgressBar.GONE)) {
                    pB1.setVisibility(View.VISIBLE);
                    tV1.setVisibility(View.VISIBLE);
                }
                pB1.setProgress(progress);
                if (progress == 100) {
                    pB1.setVisibility(View.GONE);
                    tV1.setVisibility(View.GONE);
                }
            }
        });
        webview.loadUrl("https://www.watchfaces.example/app-selection");
    }

    // Re-enables the web view button after a short delay.
    private class WebButtonDelay extends Thread {
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Views may only be touched on the UI thread, so the button is re-enabled there.
            runOnUiThread(new Runnable() {
                public void run() {
                    Button button2 = (Button) findViewById(R.id.button2);
                    button2.setEnabled(true);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Loads a banner ad.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);


        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad into the ad view.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are converted to dp. For example, 1080 px at density 2.75 gives 392 dp after
        // truncation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

}
