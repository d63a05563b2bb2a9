/*
 * Tests the watch face engine against Robolectric's clock, sensors and a fake Wearable data store.
 * It covers the theme colour, face image, sparkles, time and date, the 12 and 24 hour formats, and
 * the redraw loop and sensor listening out of ambient mode. It also covers how gyroscope, or
 * accelerometer and magnetometer, readings set the angles, time zone changes, and how the face,
 * config screen and colour list read, complete and write the stored config. Each test shows the
 * face on one WatchSurface and reads the last frame's canvas.
 */
package com.belrelia.beautifulstuddedwatchface;

import static com.belrelia.beautifulstuddedwatchface.PhoneTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.belrelia.beautifulstuddedwatchface.AppStart.WatchSurface;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** The app's classes are instrumented here, so that the face reads Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belrelia.beautifulstuddedwatchface")
public class WatchFaceTest {
    /**
     * One surface serves all frames, so surface.canvas always holds the last frame drawn.
     */
    private final WatchSurface surface = new WatchSurface();
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
    private CanvasWatchFaceService.Engine engine;

    @Before
    public void setUp() throws Exception {
        // UTC with the clock at a fixed instant makes the drawn time 14:07 and keeps the date text
        // the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        setClock("2026-12-15T14:07:00Z");
        ((Map<?, ?>) field(DataApi.class, "items")).clear();
        ((Set<?>) field(DataApi.class, "listeners")).clear();
        // The static face colour, like the fake DataApi's static items and listeners cleared
        // above, outlives a single test, so each is reset here.
        AnalogWatchFaceService.color = Color.rgb(127, 0, 255);
        // Accelerometer and magnetometer are always present. Only the test that needs it adds the
        // gyroscope, so the other tests take the path without one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    private static void setClock(String instant) {
        SystemClock.setCurrentTimeMillis(Instant.parse(instant).toEpochMilli());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showFace() {
        engine = Robolectric.setupService(AnalogWatchFaceService.class).onCreateEngine();
        engine.onCreate(surface);
        engine.onVisibilityChanged(true);
        // Idling lets the engine's first config fetch and first frame run before any check.
        idle();
    }

    /** Draws a frame and returns the time on it. */
    private String drawnTime() {
        engine.invalidate();
        // In each frame, text event 1 is the time and event 3 is the date.
        return shadowOf(surface.canvas).getDrawnTextEvent(1).text;
    }

    private static void overwriteConfig(String key, boolean value) {
        DataMap config = new DataMap();
        config.putBoolean(key, value);
        // The client is passed as null, which the fake DataApi accepts. Idling delivers both the
        // fetch callback and the change to the running face.
        DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(null, config);
        idle();
    }

    private static DataMap storedConfig() {
        DataMap stored = new DataMap();
        // putAll serves as the callback, copying the fetched config into stored once idle() runs
        // the answer.
        DigitalWatchFaceUtil.fetchConfigDataMap(null, stored::putAll);
        idle();
        return stored;
    }

    private double angle(String name) throws Exception {
        return (Double) field(engine, name);
    }

    @Test
    public void drawsThemeColourFaceSparklesTimeAndDate() {
        showFace();
        engine.invalidate();

        String frame = shadowOf(surface.canvas).getDescription();
        assertTrue(frame.contains("draw color " + Color.rgb(127, 0, 255)));
        assertTrue(frame.contains("drawable/face scaled to 320 x 320"));
        assertTrue(frame.contains("drawable/shine1 transformed"));
        assertTrue(frame.contains("drawable/shine2 transformed"));
        // 14:07 UTC drawn in 12 hour form gives 2:07, with no leading zero.
        assertEquals("2:07", shadowOf(surface.canvas).getDrawnTextEvent(1).text);
        assertEquals("December 15, 2026", shadowOf(surface.canvas).getDrawnTextEvent(3).text);
    }

    @Test
    public void hourToggleSwitchesBetween12And24Hours() {
        showFace();
        assertEquals("2:07", drawnTime());
        overwriteConfig("HOUR_TOGGLE", true);
        assertEquals("14:07", drawnTime());

        setClock("2026-12-16T00:05:00Z");
        // After midnight, the 24 hour form keeps the leading zero (00:05) and the 12 hour form
        // shows 12:05.
        assertEquals("00:05", drawnTime());
        overwriteConfig("HOUR_TOGGLE", false);
        assertEquals("12:05", drawnTime());
    }

    @Test
    public void redrawLoopAndSensorsRunOnlyOutOfAmbient() {
        showFace();
        SensorEventListener listener = (SensorEventListener) engine;
        int frames = surface.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // More than 50 frames in one second show that the redraw loop runs while the face is
        // interactive.
        assertTrue(surface.frames - frames > 50);
        assertTrue(shadowOf(sensors).hasListener(listener));

        engine.onAmbientModeChanged(true);
        frames = surface.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // In ambient mode the loop draws no frames and the sensors are unregistered, while a time
        // tick draws exactly one frame.
        assertEquals(frames, surface.frames);
        assertFalse(shadowOf(sensors).hasListener(listener));
        engine.onTimeTick();
        assertEquals(frames + 1, surface.frames);

        engine.onAmbientModeChanged(false);
        frames = surface.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(surface.frames - frames > 50);
        assertTrue(shadowOf(sensors).hasListener(listener));
    }

    @Test
    public void gyroscopeRatesTurnTheWheelWithinZeroTo360() throws Exception {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        showFace();

        // Rates are added straight to the angles, y to angleX and x to angleY, then wrapped into 0
        // to 360. The first event gives 350 and 20; after the second, 350 + 20 = 370 wraps to 10
        // and 20 - 30 = -10 wraps to 350.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[] {20, 350, 0}).build());
        assertEquals(350, angle("angleX"), 0.001);
        assertEquals(20, angle("angleY"), 0.001);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[] {-30, 20, 0}).build());
        assertEquals(10, angle("angleX"), 0.001);
        assertEquals(350, angle("angleY"), 0.001);
    }

    @Test
    public void withoutGyroscopeAccelerometerAndMagnetometerSetTheAngles() throws Exception {
        showFace();

        // No gyroscope is registered here, so the angles must come from one accelerometer reading
        // and one magnetometer reading: -30 and 180, within 0.1.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {4.905f, 0, 8.496f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[] {0, 30, -40}).build());
        assertEquals(-30, angle("angleX"), 0.1);
        assertEquals(180, angle("angleY"), 0.1);
    }

    @Test
    public void timeZoneBroadcastMovesTheTime() {
        showFace();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        idle();

        // 14:07 UTC is 23:07 in Tokyo, drawn in 12 hour form as 11:07.
        assertEquals("11:07", drawnTime());
    }

    @Test
    public void missingHourToggleIsStoredAsFalse() {
        DataMap config = new DataMap();
        config.putInt("THEME_COLOR", Color.BLUE);
        // The stored config has a colour but no HOUR_TOGGLE. After the face starts, HOUR_TOGGLE
        // must be stored as false and the colour kept.
        DigitalWatchFaceUtil.putConfigDataItem(null, config);
        showFace();

        DataMap stored = storedConfig();
        assertTrue(stored.containsKey("HOUR_TOGGLE"));
        assertFalse(stored.getBoolean("HOUR_TOGGLE"));
        assertEquals(Color.BLUE, stored.getInt("THEME_COLOR"));
    }

    @Test
    public void storedConfigIsAppliedOnConnect() {
        DataMap config = new DataMap();
        config.putBoolean("HOUR_TOGGLE", true);
        config.putInt("THEME_COLOR", Color.BLUE);
        DigitalWatchFaceUtil.putConfigDataItem(null, config);
        showFace();

        // Both stored values are applied when the face connects: 24 hour time and a blue fill.
        assertEquals("14:07", drawnTime());
        assertTrue(shadowOf(surface.canvas).getDescription().contains("draw color " + Color.BLUE));
    }

    @Test
    public void itemsAtOtherPathsAreIgnored() {
        showFace();
        PutDataMapRequest other = PutDataMapRequest.create("/watch_face_config/Other");
        other.getDataMap().putBoolean("HOUR_TOGGLE", true);
        // An item at another path sets HOUR_TOGGLE to true, yet the face stays in 12 hour form.
        Wearable.DataApi.putDataItem(null, other.asPutDataRequest());
        idle();

        assertEquals("2:07", drawnTime());
    }

    @Test
    public void configScreenToggleSwitchesTheRunningFace() {
        // The toggle is stored as on before both the face and the config screen start, so the
        // screen must show it checked.
        overwriteConfig("HOUR_TOGGLE", true);
        showFace();
        Activity config = Robolectric.setupActivity(DigitalWatchFaceWearableConfigActivity.class);
        idle();
        ToggleButton toggle = config.findViewById(R.id.togglebutton);
        assertTrue(toggle.isChecked());
        assertEquals("14:07", drawnTime());

        // One click turns the stored toggle off and puts the running face back in 12 hour time.
        toggle.performClick();
        idle();

        assertFalse(storedConfig().getBoolean("HOUR_TOGGLE"));
        assertEquals("2:07", drawnTime());
    }

    @Test
    public void colourPickedFromTheListFillsTheFace() {
        showFace();
        Activity config = Robolectric.setupActivity(DigitalWatchFaceWearableConfigActivity.class);
        // button1 opens the colour list; the test builds ColorList from the started intent.
        config.findViewById(R.id.button1).performClick();
        Intent opened = shadowOf(config).getNextStartedActivity();
        ColorList colors = Robolectric.buildActivity(ColorList.class, opened).setup().get();
        ListView list = colors.getListView();
        assertEquals("Navy", list.getItemAtPosition(2));

        // Item 2 is Navy, so its colour rgb(0, 0, 128) is stored and the list finishes.
        list.performItemClick(null, 2, 2);
        idle();

        assertTrue(colors.isFinishing());
        assertEquals(Color.rgb(0, 0, 128), storedConfig().getInt("THEME_COLOR"));
        engine.invalidate();
        assertTrue(shadowOf(surface.canvas).getDescription().contains("draw color " + Color.rgb(0, 0, 128)));
    }
}
