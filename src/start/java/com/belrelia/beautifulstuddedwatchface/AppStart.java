/*
 * Drives the app end to end inside Robolectric as a single test. It resolves and starts the
 * launcher activity, waits for the activity that one starts and brings it up. It then creates the
 * watch face engine on a fake surface, saves the first frame as a PNG and opens the config screen
 * named in the face service's metadata. The other test classes reuse await as their shared wait
 * loop and WatchSurface as the surface they draw into.
 */
package com.belrelia.beautifulstuddedwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.webkit.WebView;
import android.widget.ToggleButton;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.util.function.Supplier;

/**
 * Starts the app under Robolectric and plays the hosts' part: Android starts the launcher
 * activity and follows it to the screen it opens; the Wear host creates the watch face's engine,
 * shows it, draws one frame into target/watchface.png and opens the face's config screen.
 * Run with: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The Wear host's 320x320 surface; each frame is drawn on a new bitmap. */
    public static class WatchSurface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * lockCanvas replaces bitmap and canvas on every call, so they always hold the latest
         * frame. frames counts lockCanvas calls so callers can wait for a draw.
         */
        public Bitmap bitmap;
        public Canvas canvas;
        public int frames;

        @Override
        public Canvas lockCanvas() {
            frames++;
            // Each frame gets a fresh bitmap, so its output never mixes with the frame before.
            bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            return canvas;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 320, 320);
        }
    }

    /** Runs the main thread's due work until the condition holds, for at most ten seconds. */
    public static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Idling runs the main looper's tasks that are due now, so callbacks posted by the
            // code under test run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // Any non-null result other than Boolean.FALSE ends the wait. The supplier may return
            // either a flag or the awaited object itself, such as an Intent or a URL, and that
            // object is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // 100 rounds of 100 ms give the ten-second limit. The sleep also lets work on other
            // threads progress.
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void start() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        ActivityController<Activity> splash = Robolectric.buildActivity(activityClass(launch), launch).setup();
        System.out.println("Launcher activity: " + splash.get().getClass().getSimpleName());

        // The launcher activity starts the next one itself. The started Intent is taken from the
        // shadow's queue rather than being started for real.
        Intent next = await(() -> shadowOf(splash.get()).getNextStartedActivity());
        // The launcher is paused and stopped before the next activity is set up, as when one
        // activity covers another. It is destroyed only if it finished itself.
        splash.pause().stop();
        ActivityController<Activity> main = Robolectric.buildActivity(activityClass(next), next).setup();
        if (splash.get().isFinishing()) {
            splash.destroy();
        }
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            System.out.println("Activity on top: " + activity.getClass().getSimpleName());
        }
        WebView webView = main.get().findViewById(R.id.webview);
        // The page loads asynchronously, so the last loaded URL is awaited rather than read at
        // once.
        System.out.println("Web view URL: " + await(() -> shadowOf(webView).getLastLoadedUrl()));

        ComponentName face = new ComponentName(BuildConfig.APPLICATION_ID, AnalogWatchFaceService.class.getName());
        // The engine is created directly from the service and driven by hand, doing the host's
        // part.
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(AnalogWatchFaceService.class).onCreateEngine();
        WatchSurface surface = new WatchSurface();
        engine.onCreate(surface);
        engine.onVisibilityChanged(true);
        // Waits until lockCanvas has run at least once, so surface.bitmap holds a drawn frame
        // before it is written.
        await(() -> surface.frames > 0);
        // The path is relative to the working directory, and its target folder must already exist.
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/watchface.png")) {
            surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Watch face drawn: target/watchface.png");

        // The config screen is found the way the host finds it: the action is read from the face
        // service's metadata and resolved within this package.
        String configAction = packageManager.getServiceInfo(face, PackageManager.GET_META_DATA).metaData
                .getString("com.google.android.wearable.watchface.wearableConfigurationAction");
        Intent configIntent = new Intent(configAction).setPackage(BuildConfig.APPLICATION_ID);
        ActivityController<Activity> config = Robolectric.buildActivity(activityClass(configIntent), configIntent).setup();
        ToggleButton toggle = config.get().findViewById(R.id.togglebutton);
        // Idling lets the config screen's queued asynchronous work finish before the toggle is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Config screen: " + config.get().getClass().getSimpleName()
                + ", 24 h toggle " + (toggle.isChecked() ? "on" : "off"));

        engine.onVisibilityChanged(false);
        main.get().finish();
        config.get().finish();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return (Class<Activity>) Class.forName(name);
    }
}
