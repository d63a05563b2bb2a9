/*
 * Shows its screen only on the first launch that finds the stored flag unset, then clears that
 * flag in preferences. It vibrates, loads a banner once, and keeps an interstitial loading through
 * adThread. adThread and the ad listener share the volatile interstitialLoaded flag: clearing it
 * on close or failure makes the next 500 ms tick start a fresh load. Button1 shows the ready
 * interstitial, and closing the ad opens the site in a browser. Button2 loads a page into the
 * WebView with a progress bar.
 */
package com.belrelia.beautifulstuddedwatchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Covers the whole class, including the deprecated Vibrator.vibrate(long) call.
 */
@SuppressWarnings("deprecation")

public class MainActivity4 extends Activity {
	
	/**
	 * Static and replaced on every loadInterstitial call, so websiteClick always shows the most
	 * recently created ad.
	 */
	private static InterstitialAd interstitial;
	private static AdView mAdView;
	private static AdRequest adRequest;
	/**
	 * True while a load is pending or a loaded ad waits to be shown; adThread reads it and
	 * UI-thread callbacks write it.
	 */
	private volatile boolean interstitialLoaded = false;
	/**
	 * Set on the first load result of either kind and never cleared.
	 */
	private boolean adLoaded = false;
	/**
	 * Same file name as the listener service, so both use one SharedPreferences store.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * Runs until the activity is finishing or destroyed. Because loadInterstitial sets the flag
	 * first, at most one load is pending per tick.
	 */
	Thread adThread = new Thread() {
	       @Override
	       public void run() {
	 
	    	 
	         while(!isFinishing() && !isDestroyed()){
	        	 if (interstitialLoaded == false){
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
	      
	      Thread bannerThread = new Thread() {
		       @Override
		       public void run() {
		    	   // Needs setContentView to have run first, which onCreate does before starting
		    	   // this thread.
		    	   mAdView = (AdView) findViewById(R.id.adView);
		    	    adRequest = new AdRequest.Builder().build();
		    	    runOnUiThread(new Runnable() {
		    	    public void run() {
		    	    mAdView.loadAd(adRequest);
		    	    }
		          });
		        }
		      };
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		   SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
           // A missing key reads as true. On a fresh install the screen shows and false is
           // written, and the next launch finishes at once.
           boolean boolTrackeraa = settings.getBoolean("boolTrackeraa", true);
	         
	    	 if (!boolTrackeraa){
	    		 // finish() does not end onCreate, so it returns here; the activity closes afterwards.
	    		 finish();
	    		 return;
			    	}
	    	else{
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putBoolean("boolTrackeraa", false);
	            // commit writes synchronously, so the flag is stored before the screen is built.
	            editor.commit(); 
	    	}
	    	 
	    	 
		setContentView(R.layout.activity_main4);
      	      
      	 
		
		// Both threads start only after the layout is set, because they look up its views.
		adThread.start();
		bannerThread.start();
		  
		
		// The progress widgets stay hidden until the WebView reports a load below 100.
		TextView tV1 = (TextView) findViewById(R.id.tV1);
	 	ProgressBar pB1 = (ProgressBar) findViewById(R.id.pB1);
		pB1.setVisibility(View.GONE);
		tV1.setVisibility(View.GONE);
		
		 
		// Stays disabled until onAdLoaded enables it.
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setEnabled(false);
		
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1500);
		
	       }
	
	/**
	 * Called from adThread. The load request is posted to the UI thread, and the listener is
	 * attached to this same new instance.
	 */
	private void loadInterstitial() {
		interstitialLoaded = true;
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_MAIN4_INTERSTITIAL_AD_UNIT_ID");
	    runOnUiThread(new Runnable() {
	    public void run() {
	    AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	      }
	     } );

		interstitial.setAdListener(new AdListener() {
			   @Override
			   public void onAdLoaded() {
			      // Code to be executed when an ad finishes loading.
			 
				   Button button1 = (Button) findViewById(R.id.button1);
					button1.setEnabled(true);
					// Stops a later load failure from opening the site.
					adLoaded = true;
			   }
			 
			  

			   // Opens the site after the ad closes. Clearing the flag lets adThread load a new
			   // ad, and button1 stays disabled until that ad arrives.
			   @Override
			   public void onAdClosed() {
			      // Code to be executed when the interstitial ad is closed.
			    
				   String url = "https://www.watchfaces.example/";
				    Intent i = new Intent(Intent.ACTION_VIEW);
				    i.setData(Uri.parse(url));
				   	startActivity(i);
				   	interstitialLoaded = false;
			   }

			   @Override
			   public void onAdFailedToLoad(int errorCode) {
			      // Code to be executed when an ad request fails.
				  
				   String url = "https://www.watchfaces.example/";
				    Intent i = new Intent(Intent.ACTION_VIEW);
				    i.setData(Uri.parse(url));
				   	// The site is opened only if no ad has loaded or failed before. Clearing the
				   	// flag makes adThread retry the load on its next tick.
				   	if (!adLoaded) {
				   		startActivity(i);
				   	}
				   	adLoaded = true;
				   	interstitialLoaded = false;
				   
			   }


			   @Override
			   public void onAdOpened() {
			      // Code to be executed when the ad is displayed.
			   }
			});
	}

	
	/**
	 * mAdView stays null until bannerThread assigns it, hence the check.
	 */
	@Override
	  protected void onResume() {
	    super.onResume();
	    if (mAdView != null) {
	        mAdView.setVisibility(View.VISIBLE);
	    }
	  }
	  @Override
	  protected void onPause() {
	    super.onPause();
	    if (mAdView != null) {
	        mAdView.setVisibility(View.GONE);
	    }
	  }


	  /**
	   * Does nothing until an ad is ready. Disabling the button stops the same ad from being shown
	   * twice.
	   */
	  public void websiteClick(View v) {
			if (interstitial.isLoaded()) {
				interstitial.show();
				 Button button1 = (Button) findViewById(R.id.button1);
				 button1.setEnabled(false);
				
			} 
	  
	  }
	  
	 
	  
	  
	  /**
	   * Sets up the WebView on each click, with JavaScript enabled and a progress callback.
	   */
	  public void webviewClick(View v) {
		    WebView webview = (WebView) findViewById(R.id.webview);
		     WebSettings webSettings = webview.getSettings();
		     webSettings.setJavaScriptEnabled(true);
		    
		     webview.setWebChromeClient(new WebChromeClient() {
		             public void onProgressChanged(WebView view, int progress) {
		            	 
		            	 TextView tV1 = (TextView) findViewById(R.id.tV1);
		            	 ProgressBar pB1 = (ProgressBar) findViewById(R.id.pB1);

				    	 		// For example, 30 makes the bar visible and sets it to 30, while
				    	 		// 100 sets it to 100 and then hides both widgets.
				    	 		if ((progress < 100) && (pB1.getVisibility() == ProgressBar.GONE)){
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

}
