/*
 * Checks the face's config screen. The two donation buttons must start billing flows and log
 * analytics events, and taps made before the billing answers arrive must launch nothing. A
 * purchase update must consume earlier donations, and the store buttons must open the expected
 * store pages. Assertions read the log through PhoneTest.logged and wait with AppStart.await.
 */
package com.belrelia.beautifulstuddedwatchface;

import static com.belrelia.beautifulstuddedwatchface.AppStart.await;
import static com.belrelia.beautifulstuddedwatchface.PhoneTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseHistoryRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigScreenTest {

    /**
     * setupActivity runs the screen up to resumed; idling then delivers the billing and config
     * answers queued on the main looper.
     */
    private static Activity configScreen() {
        Activity config = Robolectric.setupActivity(DigitalWatchFaceWearableConfigActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return config;
    }

    @Test
    public void donationsLaunchBillingFlowsAndLogViewItem() throws Exception {
        Activity config = configScreen();

        config.findViewById(R.id.buttonDonate).performClick();
        // Each click leads to an asynchronous flow, so the log line is awaited. buttonDonate leads
        // to donate_small and buttonDonate2 to donate_large.
        await(() -> logged("BillingClient", "billing flow for donate_small: unpaid"));
        config.findViewById(R.id.buttonDonate2).performClick();
        await(() -> logged("BillingClient", "billing flow for donate_large: unpaid"));

        assertTrue(logged("FirebaseAnalytics", "view_item view_donate_small"));
        assertTrue(logged("FirebaseAnalytics", "view_item view_donate_large"));
        // The consume log numbered 1 must appear and the one numbered 3 must not.
        await(() -> logged("BILLING", "Consume a purchase 1"));
        assertFalse(logged("BILLING", "Consume a purchase 3"));
    }

    @Test
    public void tapBeforeSkuDetailsLaunchesNothing() throws Exception {
        // The billing answers stay queued on the main looper, which nothing runs here.
        Activity config = Robolectric.buildActivity(DigitalWatchFaceWearableConfigActivity.class).create().get();

        config.findViewById(R.id.buttonDonate).performClick();
        // A plain sleep loop is used instead of await, because await would idle the main looper
        // and deliver the billing answers this test holds back.
        for (int i = 0; i < 100 && !logged("BILLING", "Purchase Thread 5"); i++) {
            Thread.sleep(100);
        }

        assertTrue(logged("BILLING", "Purchase Thread 5"));
        assertTrue(logged("FirebaseAnalytics", "view_item view_donate_small"));
        // No billing flow may start while the billing answers are still queued.
        assertFalse(logged("BillingClient", "billing flow"));
    }

    @Test
    public void purchaseUpdateConsumesBothDonationsInHistory() throws Exception {
        // Both donations are put in the fake billing history before the screen opens, so the
        // purchase update finds two purchases to consume.
        BillingClient.addToPurchaseHistory(new PurchaseHistoryRecord("donate_small", "token-small"));
        BillingClient.addToPurchaseHistory(new PurchaseHistoryRecord("donate_large", "token-large"));
        Activity config = configScreen();

        config.findViewById(R.id.buttonDonate2).performClick();
        await(() -> logged("BILLING", "Consume a purchase 2") && logged("BILLING", "Consume a purchase 6"));

        List<PurchaseHistoryRecord> left = new ArrayList<>();
        // Queries the same billing history afterwards. Idling runs the callback, and an empty list
        // shows that both purchases were consumed.
        BillingClient.newBuilder(config).build().queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                (result, records) -> left.addAll(records));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(left.isEmpty());
    }

    @Test
    public void storeButtonsOpenStorePages() {
        Activity config = configScreen();

        config.findViewById(R.id.buttonPremium).performClick();
        // getNextStartedActivity takes intents from a queue, so reading it right after each click
        // pairs each intent with its button.
        Intent premium = shadowOf(config).getNextStartedActivity();
        config.findViewById(R.id.buttonRate).performClick();
        Intent rate = shadowOf(config).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, premium.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"), premium.getData());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID), rate.getData());
    }
}
