/*
 * Runs the watch-side settings screen, which does three jobs: it syncs an hour toggle with a
 * shared config data item, it sells two consumable donation items through the billing library, and
 * it opens store pages. onCreate builds a GoogleApiClient and a BillingClient. onStart connects
 * the API client, and its onConnected callback fetches the config, fills in defaults, writes the
 * config back and sets the toggle. startBilling loads SkuDetails for donate_small and donate_large
 * into skus. The donate buttons search skus on a background thread before launching a purchase.
 * Every purchase update consumes both donation ids from purchase history, so they can be bought
 * again.
 */
package com.belrelia.beautifulstuddedwatchface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch-side config activity: hour toggle, donation purchases and store links.
 */


public class DigitalWatchFaceWearableConfigActivity extends Activity {
    private static final String TAG = "DigitalWatchFaceConfig";
    /**
     * Holds a reference so the donation threads can pass the activity to launchBillingFlow.
     */
    Activity activity = this;

    private String tempSku = "";
    /**
     * Opens the developer's store listing by firing ACTION_VIEW on a store URL, which lets
     * whichever app handles that URL show it.
     */
    public void buttonPremium(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
        startActivity(browserIntent);
    }
    /**
     * Same pattern as buttonPremium, but for this watch face's own store page, so the user can
     * rate it.
     */
    public void buttonRate(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belrelia.beautifulstuddedwatchface"));
        startActivity(browserIntent);
    }
    /**
     * Starts the lookup-and-launch thread, then logs a VIEW_ITEM analytics event straight away.
     */
    public void buttonDonate(View view) {
        Log.d("BILLING", "Purchase button clicked");
        new DonateSmallThread().start();

        // The event is logged whether or not the thread finds a product, so it counts clicks, not
        // launched purchases.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "view_donate_small");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Donate Small");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }
    public void buttonDonate2(View view) {
        Log.d("BILLING", "Purchase 2 button clicked");
        new DonateLargeThread().start();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "view_donate_large");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Donate Large");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }

    /**
     * Launches the purchase flow for donate_large once startBilling has filled skus. If skus is
     * still null, or holds no entry with that id, run only writes log lines and no purchase screen
     * appears.
     */
    private class DonateLargeThread extends Thread {
        @Override
        public void run() {
            Log.d("BILLING", "Purchase Thread");
            if (skus != null){
                Log.d("BILLING", "Purchase Thread 1");
                // Stays -1 when no entry matches. If several entries match, the last one wins,
                // because the loop does not break.
                int i = -1;
                for (int j=0; j< skus.size(); j++){
                    Log.d("BILLING", "Purchase Thread 2");
                    if (skus.get(j).getSku().equals("donate_large")){
                        Log.d("BILLING", "Purchase Thread 3");
                        i = j;
                    }
                }
                if (i > -1){
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skus.get(i))
                            .build();
                    // Guards against a BillingClient that was never built; onCreate normally sets
                    // it before any button can be pressed.
                    if (billingClient !=null)
                    billingClient.launchBillingFlow(activity, flowParams);
                }
            }
            Log.d("BILLING", "Purchase Thread 5");
        }
    }
    /**
     * Same rules as DonateLargeThread, but for donate_small.
     */
    private class DonateSmallThread extends Thread {
        @Override
        public void run() {
            Log.d("BILLING", "Purchase Thread");
            if (skus != null){
                Log.d("BILLING", "Purchase Thread 1");
                int i = -1;
                for (int j=0; j< skus.size(); j++){
                    Log.d("BILLING", "Purchase Thread 2");
                    if (skus.get(j).getSku().equals("donate_small")){
                        Log.d("BILLING", "Purchase Thread 3");
                        i = j;
                    }
                }
                if (i > -1){
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skus.get(i))
                            .build();
                    if (billingClient !=null)
                    billingClient.launchBillingFlow(activity, flowParams);
                }
            }
            Log.d("BILLING", "Purchase Thread 5");
        }
    }
    /**
     * Opens the ColorList activity.
     */
    public void button1(View view) {
        Intent colorList = new Intent(this, ColorList.class);
        startActivity(colorList);
    }
    /**
     * The ToggleButton has already flipped when the click arrives, so isChecked gives the new
     * value. Only the config data item is updated here; the UI needs no change.
     */
    public void onToggleClicked(View view) {
        ToggleButton button = (ToggleButton) view;
        boolean on = button.isChecked();
        updateConfigDataItem(on);
        Log.d(TAG, "TOGGLE UPDATED " + button);
    }

    /**
     * Set in onCreate before the BillingClient is built, because the builder takes it through
     * setListener.
     */
    private PurchasesUpdatedListener purchaseUpdateListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreate and reused for the connection, the details query, purchase launches and
     * consumption.
     */
    private BillingClient billingClient;
    /**
     * Connects to the billing service. Only when setup returns OK does it ask for INAPP details of
     * the two donation ids. The details response code is only logged: whatever list arrives,
     * possibly null or short, replaces skus as is. A disconnect is only logged, and skus keeps its
     * last value.
     */
    private void startBilling(){
        Log.d("BILLING", "Start Billing 1");
        if(billingClient != null) {
            Log.d("BILLING", "Start Billing 2");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d("BILLING", "Start Billing 3");
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        Log.d("BILLING", "Start Billing 4");
                        // These ids must match the ones the donation threads and consumeAPurchase
                        // compare against. An id missing here can never be bought.
                        List<String> skuList = new ArrayList<> ();
                        skuList.add("donate_small");
                        skuList.add("donate_large");
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        Log.d("BILLING", "Start Billing 5 onSkuDetailsResponse BillingResult: "+billingResult.getResponseCode());
                                        Log.d("BILLING", "Start Billing 5");
                                        // Written on the billing callback and read by the donation
                                        // threads. The whole list reference is swapped, never
                                        // changed in place.
                                        skus = skuDetailsList;
                                    }
                                });
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("BILLING", "Start Billing disconnected");
                }
            });
        }
    }
    /**
     * Queries INAPP purchase history, then for each non-null record whose sku is donate_small or
     * donate_large, calls consumeAsync with that record's purchase token. Consuming an item lets
     * the same donation be bought again. Records with other ids are skipped, and consume results
     * are only logged.
     */
    private void consumeAPurchase(){
        Log.d("BILLING", "Consume a purchase");
        PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener()
        {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList){
                Log.d("BILLING", "Consume a purchase 1");
                Log.d("BILLING", "Consume a purchase 1 onPurchaseHistoryResponse BillingResult: "+billingResult.getResponseCode());
                // The history response code is not checked; a null list simply means nothing is
                // consumed.
                if (purchaseHistoryRecordList != null){
                    for (int i= 0; i<purchaseHistoryRecordList.size();i++){
                        if (purchaseHistoryRecordList.get(i) != null){
                            Log.d("BILLING", "Consume a purchase 3");
                            if (purchaseHistoryRecordList.get(i).getSku().equals("donate_small")){
                                Log.d("BILLING", "Consume a purchase 4");
                                ConsumeParams consumeParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchaseHistoryRecordList.get(i).getPurchaseToken())
                                                .build();

                                ConsumeResponseListener listener = new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                        Log.d("BILLING", "Consume a purchase 2");
                                    }
                                };
                                if(billingClient!=null)
                                    billingClient.consumeAsync(consumeParams, listener);
                            }
                            else{
                                if (purchaseHistoryRecordList.get(i).getSku().equals("donate_large")){
                                    Log.d("BILLING", "Consume a purchase 5");
                                    ConsumeParams consumeParams =
                                            ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchaseHistoryRecordList.get(i).getPurchaseToken())
                                                    .build();

                                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                            Log.d("BILLING", "Consume a purchase 6");
                                        }
                                    };
                                    if(billingClient!=null)
                                        billingClient.consumeAsync(consumeParams, listener);
                                }
                            }
                        }
                    }
                }
            }


        };
        // The history listener runs only if a client exists to query. Without one, this method
        // does nothing.
        if(billingClient != null) {
            // Query for purchase history asynchronously
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, purchaseHistoryResponseListener);
        }
    }
    /**
     * Entry point used by the purchase listener; it just runs the history-based consumption.
     */
    private void consumePurchases(){
        consumeAPurchase();
    }

    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until the SkuDetails query answers, so donate clicks before then have no effect.
     */
    private List<SkuDetails> skus;
    /**
     * The order matters: the layout must be set before findViewById, and purchaseUpdateListener
     * must exist before the BillingClient is built. The GoogleApiClient is only built here;
     * onStart connects it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_config);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "watch_face_settings");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Watch Face settings");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "watch_face_settings");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Watch Face Settings");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        final BoxInsetLayout content = (BoxInsetLayout) findViewById(R.id.content);
        final WearableListView colorPicker = (WearableListView) findViewById(R.id.color_picker);

        // On square screens, start padding from content_padding_start is applied while the other
        // sides keep their padding. Round screens keep the layout padding as it is. In both cases
        // the insets then go on to the view's own handling.
        content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (!insets.isRound()) {
                    v.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.content_padding_start),
                            v.getPaddingTop(), v.getPaddingEnd(), v.getPaddingBottom());
                }
                return v.onApplyWindowInsets(insets);
            }
        });

        // onConnected starts the config sync, so the toggle is refreshed after every onStart
        // connect. Suspension and failure are only logged, which leaves the toggle at its layout
        // default.
        mGoogleApiClient = new GoogleApiClient.Builder(DigitalWatchFaceWearableConfigActivity.this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectedHint) {
                        Log.d(TAG, "onConnected: " + connectedHint);
                        updateConfigDataItemAndUiOnStartup();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d(TAG, "onConnectionSuspended: " + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "onConnectionFailed: " + result);
                    }
                })
                .addApi(Wearable.API)
                .build();

        // Reacts to any purchase update, whatever the result code or list, by consuming donation
        // items found in history.
        purchaseUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Log.d("BILLING", "Purchases changed");
                consumePurchases();
            }
        };

        // The billing library requires enablePendingPurchases before build(). startBilling runs
        // right after, because skus can only fill once the connection succeeds.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
        Log.d("BILLING", "BillingCLient: " + billingClient.toString());
        startBilling();
    }

    /**
     * Runs after the API client connects. It fetches the stored config, adds missing defaults and
     * writes the completed map back, so other readers see every key. It then sets the toggle.
     * Example: a config with no HOUR_TOGGLE gets HOUR_TOGGLE=false stored and an unchecked toggle.
     */
    private void updateConfigDataItemAndUiOnStartup() {
        DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                    @Override
                    public void onConfigDataMapFetched(DataMap config) {
                        setDefaultValuesForMissingConfigKeys(config);
                        DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, config);
                        updateUiForConfigDataMap(config);
                    }
                }
        );
    }

    /**
     * HOUR_TOGGLE is the only key given a default, and its default is false.
     */
    private void setDefaultValuesForMissingConfigKeys(DataMap config) {
        addBooleanKeyIfMissing(config, "HOUR_TOGGLE", false);
    }

    /**
     * Leaves any existing value untouched, so a stored true is never reset to the default.
     */
    private void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
        if (!config.containsKey(key)) {
            config.putBoolean(key, value);
        }
    }

    /**
     * Walks every key in the fetched map. Only HOUR_TOGGLE reaches the UI; other keys are just
     * logged by name.
     */
    private void updateUiForConfigDataMap(final DataMap config) {
        for (String configKey : config.keySet()) {
            Log.d(null, "KEYLIST: " + configKey);
            if (!config.containsKey(configKey)) {
                continue;
            }

            if (configKey != null) {
                if (configKey.equals("HOUR_TOGGLE")){
                    boolean hourToggle = config.getBoolean(configKey);
                    updateUiForKey(configKey, hourToggle);
                }
            }
        }
    }

    /**
     * Returns true when the key was applied and false for any other key. For HOUR_TOGGLE the
     * toggle is set and the value is logged.
     */
    private boolean updateUiForKey(String configKey, boolean hourToggle) {
        if (configKey.equals("HOUR_TOGGLE")){
            setHourToggle(hourToggle);
            Log.w(null, "setting HOUR_TOGGLE: " + hourToggle);
        } else {
            Log.w(null, "Ignoring unknown config key: " + configKey);
            return false;
        }
        return true;
    }

    /**
     * setChecked changes the button state from the config without a user click.
     */
    private void setHourToggle(boolean hourToggle) {
        ToggleButton toggle = (ToggleButton) findViewById(R.id.togglebutton);
        toggle.setChecked(hourToggle);
    }

    /**
     * Connecting here pairs with the disconnect in onStop, so the client is active only while the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting is skipped when the client is neither connected nor connecting, as after a
        // failed connection.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Sends a DataMap holding just HOUR_TOGGLE to
     * DigitalWatchFaceUtil.overwriteKeysInConfigDataMap; no other key is included in the map
     * passed.
     */
    private void updateConfigDataItem(final boolean hourToggle) {
        DataMap configKeysToOverwrite = new DataMap();
        configKeysToOverwrite.putBoolean("HOUR_TOGGLE", hourToggle);
        DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
    }
}
