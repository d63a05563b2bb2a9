/*
 * Tests the phone side of the app: the splash screen's app open ad and its hand-off to
 * MainActivity, and MainActivity's banner, web page, progress views and website button. It also
 * covers MainActivity4's first-launch behaviour and the declared Wearable listener service.
 * Offline cases are made by clearing the active network, and the interstitial checks read each
 * activity's static interstitial field by reflection. The field and logged helpers are shared with
 * the other test classes.
 */
package com.belrelia.beautifulstuddedwatchface;

import static com.belrelia.beautifulstuddedwatchface.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private static final String SITE = "https://www.watchfaces.example/";

    /** Reads a private field; the target is a Class for a static one. */
    static Object field(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null receiver. Any other target is read
        // as an instance field of its own class only, so inherited fields are not found.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    static boolean logged(String tag, String message) {
        // Matching is by substring, so a short message such as "banner loaded" also matches a
        // longer logged line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
    }

    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the ad loads fail, which drives the offline tests.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Waits because the next activity may be started only after queued work runs.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashShowsAppOpenAdThenOpensMain() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);

        // The splash must start MainActivity and finish itself after the ad was shown.
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(logged("Ads", "app open ad shown"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainWhenAdFailsToLoad() throws Exception {
        goOffline();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);

        // Even when the ad cannot load, the splash still moves on to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(logged("Ads", "app open ad shown"));
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void mainLoadsBannerSizedInDpAndAppPageWithProgress() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView webView = main.findViewById(R.id.webview);
        await(() -> webView.getUrl());
        ViewGroup container = main.findViewById(R.id.ad_view_container);

        // The screen is 400 dp wide in this configuration, so a banner width of 400 shows that the
        // size is taken in dp from the screen width.
        assertEquals(400, ((AdView) container.getChildAt(0)).getAdSize().getWidth());
        assertTrue(logged("Ads", "banner loaded: YOUR_BANNER_AD_UNIT_ID"));
        assertEquals(SITE + "app-selection", webView.getUrl());
        // The chrome client's progress is driven by hand: at 40 the progress bar and its text are
        // visible, and at 100 both are gone.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, main.findViewById(R.id.pB1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tV1).getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, main.findViewById(R.id.pB1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tV1).getVisibility());
        main.finish();
    }

    /** On both screens the website button waits for an interstitial, shows it, and its close opens the site. */
    private static void websiteButtonShowsAdThenOpensSite(Activity activity) throws Exception {
        View button = activity.findViewById(R.id.button1);
        // The button must be enabled before the click, so the test waits for that first.
        await(button::isEnabled);
        // The static field is read before the click, so a newly loaded interstitial can be told
        // apart by identity afterwards.
        Object shown = field(activity.getClass(), "interstitial");

        button.performClick();

        // The click disables the button at once; it must only come back after the site was opened
        // and a new interstitial is in place.
        assertFalse(button.isEnabled());
        assertEquals(Uri.parse(SITE), nextStarted(activity).getData());
        await(button::isEnabled);
        // A different object here proves that a new interstitial replaced the one shown.
        assertTrue(field(activity.getClass(), "interstitial") != shown);
        activity.finish();
    }

    @Test
    public void mainWebsiteButton() throws Exception {
        websiteButtonShowsAdThenOpensSite(Robolectric.buildActivity(MainActivity.class).create().get());
    }

    /** Offline, only the first failed interstitial opens the site; the retries end when the screen is destroyed. */
    private static void retriesQuietlyUntilDestroyed(ActivityController<? extends Activity> controller, Thread adThread)
            throws Exception {
        // More than three failure logs, so four or more, show that the retry loop keeps running
        // offline.
        await(() -> ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.startsWith("interstitial failed")).count() > 3);
        // The caller already took the first failure's site visit from the queue, so null here
        // means no later failure opened the site again.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Destroying the screen must stop the ad thread; the thread gets two seconds to end.
        controller.pause().stop().destroy();
        adThread.join(2000);
        assertFalse(adThread.isAlive());
    }

    @Test
    public void mainOfflineOpensSiteOnceAndPageButKeepsWebsiteButtonDisabled() throws Exception {
        goOffline();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // Offline, the first failed interstitial opens the site directly, and the page still loads
        // in the web view.
        assertEquals(Uri.parse(SITE), nextStarted(main).getData());
        assertEquals(SITE + "app-selection", ((WebView) main.findViewById(R.id.webview)).getUrl());
        main.findViewById(R.id.button1).performClick();
        // The website button stays disabled after the click, because no interstitial ever loads
        // offline.
        assertFalse(main.findViewById(R.id.button1).isEnabled());
        retriesQuietlyUntilDestroyed(controller, main.adThread);
    }

    @Test
    public void mainWebViewButtonReloadsAndWaitsTwoSeconds() throws Exception {
        goOffline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View button = main.findViewById(R.id.button2);
        WebView webView = main.findViewById(R.id.webview);
        // The web view is pointed away first, so the reload back to the app page can be seen.
        webView.loadUrl("about:blank");

        button.performClick();

        assertFalse(button.isEnabled());
        assertEquals(SITE + "app-selection", webView.getUrl());
        // The button comes back on its own after a delay; await allows up to ten seconds for it.
        await(button::isEnabled);
        main.finish();
    }

    @Test
    public void mainActivity4WorksOnFirstLaunchOnly() throws Exception {
        // setup runs create, start and resume, the path a first launch takes.
        ActivityController<MainActivity4> controller = Robolectric.buildActivity(MainActivity4.class).setup();
        MainActivity4 first = controller.get();
        await(() -> logged("Ads", "banner loaded"));
        View banner = first.findViewById(R.id.adView);

        assertFalse(first.isFinishing());
        Vibrator vibrator = (Vibrator) first.getSystemService(Context.VIBRATOR_SERVICE);
        // On first launch the device vibrates for 1500 ms.
        assertEquals(1500, shadowOf(vibrator).getMilliseconds());
        // The banner is hidden while the activity is paused and shown again on resume.
        controller.pause();
        assertEquals(View.GONE, banner.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        WebView webView = first.findViewById(R.id.webview);
        first.findViewById(R.id.button2).performClick();
        assertEquals(SITE + "app-selection", webView.getUrl());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
        assertEquals(View.VISIBLE, first.findViewById(R.id.pB1).getVisibility());
        first.finish();

        // A second launch in the same test finishes at once, so the first-launch mark persists
        // between activities.
        assertTrue(Robolectric.setupActivity(MainActivity4.class).isFinishing());
    }

    @Test
    public void mainActivity4WebsiteButton() throws Exception {
        websiteButtonShowsAdThenOpensSite(Robolectric.buildActivity(MainActivity4.class).create().get());
    }

    @Test
    public void mainActivity4OfflineOpensSiteOnce() throws Exception {
        goOffline();
        ActivityController<MainActivity4> controller = Robolectric.buildActivity(MainActivity4.class).setup();

        assertEquals(Uri.parse(SITE), nextStarted(controller.get()).getData());
        retriesQuietlyUntilDestroyed(controller, controller.get().adThread);
    }

    @Test
    public void listenerServiceIsDeclaredAndTakesMessages() {
        // Resolving a message intent with a wear URI against the manifest must give the declared
        // listener service.
        Intent message = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED", Uri.parse("wear://node/any/path"))
                .setPackage(BuildConfig.APPLICATION_ID);
        String declared = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(message, 0).serviceInfo.name;

        assertEquals(LisstenerServiceFromWear5.class.getName(), declared);
        LisstenerServiceFromWear5 service = Robolectric.setupService(LisstenerServiceFromWear5.class);
        // An empty MessageEvent checks only that handling a message does not throw.
        service.onMessageReceived(new MessageEvent() {
        });
        assertNotNull(service);
    }
}
