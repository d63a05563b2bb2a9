/*
 * Draws a Wear OS watch face: each frame fills the screen with a theme color, lays a face bitmap
 * over it, adds a staggered grid of 60 sparkle bitmaps whose size and spin follow the watch tilt,
 * and prints the time and date as outlined text in the center. Each Engine from onCreateEngine
 * redraws itself through a handler about every 17 ms in interactive mode, and only on time ticks
 * in ambient mode. Sensor callbacks keep a tilt angle that onDraw hands to the sparkle routine.
 * The sparkle layout is built on the first frame because it needs the screen size. A Wearable
 * data-layer client fetches the stored config once per engine and then listens for changes, which
 * set the 24-hour flag and the shared static color read on later frames.
 */
package com.belrelia.beautifulstuddedwatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class AnalogWatchFaceService extends CanvasWatchFaceService {

    Context context;
    /**
     * Theme color shared by every engine of this service because it is static; onDraw fills the
     * whole canvas with it each frame, and a THEME_COLOR config value replaces it. The default is
     * violet, with red 127 and blue 255.
     */
    public static int color = Color.rgb(127, 0, 255);
    BroadcastReceiver batteryLevelReceiver;
    /**
     * Battery percent from 0 to 100, written only by getBatteryPercentage.
     */
    int wearBat = 0;

    // ACTIVATED ONCE WHEN WATCHFACE STARTS
    public AnalogWatchFaceService() {
        // Held so the engine and the static image loader reach resources and system services
        // through the service itself.
        context = this;
    }

    @Override
    public Engine onCreateEngine() {
        // A fresh engine per request; all drawing, sensor and data-layer state lives inside it.
        return new Engine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* WATCHFACE ENGINE CLASS [WORKHORSE OF THIS WATCHFACE] */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SensorEventListener {
        /**
         * Message code for the redraw loop in mUpdateTimeHandler; updateTimer removes pending
         * copies of it before sending a new one.
         */
        static final int MSG_UPDATE_TIME = 0;
        static final int BG_MOVER_FPS = 18;
        static final int ANIM_FPS = 2;
        static final int SPACING = 8;

        // GOOGLE CONNECTION VARIABLES
        private static final String VOICE_TRANSCRIPTION_CAPABILITY_NAME = "voice_transcription";
        private FirebaseAnalytics mFirebaseAnalytics;
        private SensorManager mSensorManager;

        /**
         * face is loaded once in onCreate, and faceScaled is that image resized to the screen on
         * the first frame.
         */
        Bitmap face, font, faceScaled;

        // CALENDAR VARIABLES
        Calendar calendar;
        Date today;
        /**
         * Last Date object a screen view was logged for; onDraw compares it with today by
         * reference, and dayFormat decides whether two of them fall on the same day.
         */
        private Date firebaseDay;
        private final DateFormat dayFormat = DateFormat.getDateInstance();

        // SENSOR VARIABLES
        Sensor accelerometer, magnetometer, gyroscope;
        float[] gyro, mGravity, mGeomagnetic;
        /**
         * Tilt angles in degrees written by onSensorChanged; only angleY reaches the drawing code.
         */
        double angleX = 0, angleY = 0;
        double accelReadingX = 0, accelReadingY = 0;
        double xAccelTemp = 0, yAccelTemp = 0;
        double xAccelDiff, yAccelDiff;

        // TESTING
        int streamTimer, streamX, streamY, streamWidth, streamHeight;

        int bgCounter = 0;
        int framePauseCount = 0;
        int timeX, timeY;
        boolean mLowBitAmbient;
        long time;
        int millis;
        boolean startTrigger2 = true;
        int mover = 0;
        int moverCounter = 0;
        boolean right = false;
        boolean startTrigger = true;
        int secondCounter = 0;
        boolean streamFlare = false;
        boolean streamFlareStarted = false;
        boolean streamStepBack = false;
        boolean triggerInitialization = true;
        boolean is24H = false;

        /**
         * Sparkle column positions in thousandths of the screen width. Rows alternate between this
         * set and arrayX2, which sits about 75 further right, so the grid is staggered. Both sets
         * have six entries, which sparkleAllocation relies on when it indexes sparkleType as row *
         * 6 + column.
         */
        int arrayX1[] = new int[]{77, 229, 386, 541, 695, 851};
        int arrayX2[] = new int[]{152, 310, 465, 621, 777, 930};
        /**
         * Ten row positions in thousandths of the height; with six columns per row this gives the
         * 60 sparkles that sparkleType has room for.
         */
        int arrayY[] = new int[]{94, 187, 277, 367, 457, 545, 637, 727, 817, 907};
        // AL COVARIANTS
        List<Integer> covariant;
        /**
         * sparkleType holds 0 or 1 per sparkle to pick one of the two bitmaps in shine.
         */
        int[] sparkleSize = new int[60];
        int[] sparkleType = new int[60];
        List<Bitmap> shine;

        // ALL POSITION ARRAYS
        List<Integer> posX, posY;

        long t = System.currentTimeMillis();


        // AL Paints
        private Paint textPaint;
        Paint textStrokePaint, timePaint, mHourPaint, mColorPaint, timeStrokePaint;
        Matrix bgMatrix;
        /**
         * setfil adds FILTER_BITMAP_FLAG and remfil removes it; sparkleComplexAlgorithm switches
         * to the first before drawing and to the second afterwards.
         */
        PaintFlagsDrawFilter setfil, remfil;

        // AL TYPES
        Random cyberRand;
        boolean cyberBool[];
        RectF cyberNodes[];

        // TESTING AREAS
        Path paths[] = null;
        List<Matrix> matrices;
        Time mTime;
        /**
         * Built together with the engine so it exists before onVisibilityChanged connects it. This
         * engine receives both the connection callbacks and the data-change events.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(AnalogWatchFaceService.this)
                .addConnectionCallbacks(Engine.this)
                .addOnConnectionFailedListener(Engine.this)
                .addApi(Wearable.API)
                .build();


        // ENGINE HANDLER FOR DRAWING THE WATCHFACE
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        // Redraws first, then schedules the next frame only while the face is
                        // visible and interactive, so the loop ends by itself when either
                        // condition stops holding.
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Waits until the next multiple of 17 ms since the epoch, about 59
                            // frames a second; for a time ending in 1005 ms, 1005 % 17 is 2 and
                            // the delay is 15 ms.
                            long delayMs = 17 - (timeMs % 17);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        private void updateTimer() {
            // Clearing pending messages first keeps a single chain of frames alive when this is
            // called repeatedly.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            // The handler drives frames only in interactive mode; in ambient mode onTimeTick does
            // the redrawing.
            return isVisible() && !isInAmbientMode();
        }

        // RECEIVER TO ADJUST IF TIME ZONE HAS CHANGED
        private boolean mRegisteredTimeZoneReceiver = false;
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets mTime to the zone named in the broadcast before loading the current time
                // into it.
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
                time = System.currentTimeMillis();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // FLURRY INITIALIZATION
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .build(context, "YOUR_FLURRY_API_KEY");

            // INITIALIZE ALL OBJECTS AND FIELDS
            bgMatrix = new Matrix();
            setfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
            remfil = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0);
            today = new Date(System.currentTimeMillis());
            // The epoch start serves as the last logged day, so the first frame never matches
            // today and logs one screen view.
            firebaseDay = new Date(0L);

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);


            // ALL LISTS
            posX = new ArrayList<>();
            posY = new ArrayList<>();
            covariant = new ArrayList<>();
            matrices = new ArrayList<>();

            // INITIALIZE THE CYBER RAND
            cyberRand = new Random(System.currentTimeMillis());
            cyberRand.nextInt(1000);


            // Cards peek only briefly, and the system clock is hidden because the face draws its
            // own time.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogWatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());

            // SETUP CLASS FIELDS FOR BITMAPS
            shine = new ArrayList<>();

            // These casts require each named drawable to be a bitmap; GetImage resolves the names
            // at run time.
            face = ((BitmapDrawable) GetImage(context, "face")).getBitmap();
            shine.add(((BitmapDrawable) GetImage(context, "shine1")).getBitmap());

            shine.add(((BitmapDrawable) GetImage(context, "shine2")).getBitmap());
            // The font image is scaled once to 650 by 140 pixels when the engine is created.
            font = Bitmap.createScaledBitmap(((BitmapDrawable) GetImage(context, "font")).getBitmap(), 650, 140, true);


            mHourPaint = new Paint();
            mHourPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            mColorPaint = new Paint();
            mColorPaint.setColor(color);

            Typeface nTypeface = Typeface.create("sans-serif-black", Typeface.NORMAL);
            textPaint = new Paint();
            textPaint.setARGB(255, 255, 255, 255);
            // 25 and 70 are sizes for a 320-pixel-wide screen; onDraw rescales them to the real
            // width on its first frame.
            textPaint.setTextSize(25f);
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(nTypeface);

            textStrokePaint = new Paint();
            textStrokePaint.setARGB(255, 0, 0, 0);
            textStrokePaint.setTextSize(25f);
            textStrokePaint.setAntiAlias(true);
            textStrokePaint.setTypeface(nTypeface);
            textStrokePaint.setStyle(Paint.Style.STROKE);
            // Each stroke paint is drawn first and its fill paint over it at the same spot, which
            // gives the white text a black outline.
            textStrokePaint.setStrokeWidth(3f);

            timePaint = new Paint();
            timePaint.setARGB(255, 255, 255, 255);
            timePaint.setTextSize(70f);
            timePaint.setAntiAlias(true);
            timePaint.setTypeface(nTypeface);

            timeStrokePaint = new Paint();
            timeStrokePaint.setARGB(255, 0, 0, 0);
            timeStrokePaint.setTextSize(70f);
            timeStrokePaint.setAntiAlias(true);
            timeStrokePaint.setTypeface(nTypeface);
            timeStrokePaint.setStyle(Paint.Style.STROKE);
            timeStrokePaint.setStrokeWidth(4f);

            // setup calendar and time
            calendar = Calendar.getInstance();
            mTime = new Time();

            // Sensor Manager initializations
            mSensorManager = (SensorManager) AnalogWatchFaceService.this.getSystemService(SENSOR_SERVICE);

            accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // Get the gyroscope
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
                // The gyroscope stays null on devices without one; the later register calls check
                // for it again.
                gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }

        }

        /**
         * Builds a filter that stretches each color channel around mid-gray: scale is contrast +
         * 1, and translate keeps 127.5 fixed. For contrast 0.5, scale is 1.5 and translate is
         * -63.75, so 128 maps to about 128 and 200 to 236.25. Alpha is untouched, and results
         * outside 0 to 255 are clamped by the filter.
         */
        ColorMatrixColorFilter setContrast(float contrast) {
            // contrast gradient should range from -1 to 1.  0 is no change, -1 removes all contrast,
            // and +1 is max contrast

            float scale = contrast + 1.f;
            float translate = (-.5f * scale + .5f) * 255.f;

            final float[] CONTRAST_MATRIX =
                    {scale, 0, 0, 0, translate,
                            0, scale, 0, 0, translate,
                            0, 0, scale, 0, translate,
                            0, 0, 0, 1, 0};


            ColorMatrix contrastMatrix = new ColorMatrix(CONTRAST_MATRIX);
            return new ColorMatrixColorFilter(contrastMatrix);
        }

    private String setDate() {
        // Formats the stored today, not the current time, in the long style of the default locale;
        // today is refreshed only on create, on becoming visible and on leaving ambient.
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(today);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to an English day name followed by a comma, whatever the locale,
     * and returns an empty string for any other value. It also replaces the shared calendar with a
     * fresh instance.
     */
    private String setWeek() {
        calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        String title = "";

        if (day == Calendar.SUNDAY) {
            title = "Sunday,";
        } else if (day == Calendar.MONDAY) {
            title = "Monday,";
        } else if (day == Calendar.TUESDAY) {
            title = "Tuesday,";
        } else if (day == Calendar.WEDNESDAY) {
            title = "Wednesday,";
        } else if (day == Calendar.THURSDAY) {
            title = "Thursday,";
        } else if (day == Calendar.FRIDAY) {
            title = "Friday,";
        } else if (day == Calendar.SATURDAY) {
            title = "Saturday,";
        }
        return title;
    }

    /**
     * Calendar.MONTH is zero-based, so 0 gives "January " and 11 gives "December ", each with a
     * trailing space; any other value yields an empty string. Like setWeek, it replaces the shared
     * calendar.
     */
    private String setMonth() {
        calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.MONTH);
        String title = "";

        if (day == 0) {
            title = "January ";
        } else if (day == 1) {
            title = "February ";
        } else if (day == 2) {
            title = "March ";
        } else if (day == 3) {
            title = "April ";
        } else if (day == 4) {
            title = "May ";
        } else if (day == 5) {
            title = "June ";
        } else if (day == 6) {
            title = "July ";
        } else if (day == 7) {
            title = "August ";
        } else if (day == 8) {
            title = "September ";
        } else if (day == 9) {
            title = "October ";
        } else if (day == 10) {
            title = "November ";
        } else if (day == 11) {
            title = "December ";
        }
        return title;
    }

    // DRAW EVERYTHING
    @Override
    public void onDraw(Canvas canvas, Rect bounds) {

        // Log event for being used each day

        // today changes only on create, visibility and leaving ambient, so the days are formatted
        // only then, not on every frame; a refreshed today on the same day logs nothing.
        if (today != firebaseDay && dayFormat.format(today).equals(dayFormat.format(firebaseDay))) {
            // Dates are compared by reference. The same-day check adopts the new object, so the
            // next test sees the two as equal and logs nothing.
            firebaseDay = today;
        }
        if (today != firebaseDay) {
            // Reached on the first frame and whenever today was refreshed on a new calendar day,
            // so one screen view is logged for each such change.
            firebaseDay = today;

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "watch_face_activity");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Watch Face Activity");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "watch_face_activity");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Watch Face Activity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }

        long now = System.currentTimeMillis();
        time = now;
        mTime.set(now);
        // millis is the millisecond part of the current second, 0 to 999.
        millis = (int) (time % 1000);

        int width = bounds.width();
        int height = bounds.height();

        // Screen center; for a 320 by 320 screen both values are 160.
        double centerX = width * 500 / 1000.0;
        double centerY = height * 500 / 1000.0;
        float radiusSuper = Math.round(width / 5.5f);
        float radiusMedium = Math.round(width / 17f);

        // INITIALIZATION TRIGGER FOR STUFF THAT NEEDS WIDTH AND HEIGHT TO BEGIN
        if (triggerInitialization) {
            // Needs the real size, which is first known here; the flag keeps the 60 positions from
            // being appended again on later frames.
            sparkleAllocation(width, height);
            triggerInitialization = false;
        }

        // SCALE THE TEXT SIZES TO THE SCREEN WIDTH ONCE
        if (startTrigger) {
            startTrigger = false;

            // Scales the 320-pixel design sizes to the screen. On a 400-pixel screen the text
            // becomes 31 and the time 88, with stroke widths of 5 and 3.75.
            textPaint.setTextSize(Math.round(width * 25f / 320f));
            timePaint.setTextSize(Math.round(width * 70f / 320f));

            textStrokePaint.setTextSize(Math.round(width * 25f / 320f));
            timeStrokePaint.setTextSize(Math.round(width * 70f / 320f));
            timeStrokePaint.setStrokeWidth(width * 4f / 320f);
            textStrokePaint.setStrokeWidth(width * 3f / 320f);

        }

        if (faceScaled == null) {
            // Scaled only once, at the size of the first frame it sees, and reused on every later
            // frame.
            faceScaled = Bitmap.createScaledBitmap(face, width, height, true);
        }


        // FILL THE BACKGROUND WITH THE THEME COLOR BEFORE DRAWING ON TOP OF IT
        canvas.drawColor(color);

        // SET THE TIME HERE!
        int hour = mTime.hour;
        // 12-hour mode turns 13 to 23 into 1 to 11 and leaves 12 as it is; midnight is handled
        // below.
        if (hour > 12 && !is24H) {
            hour = hour - 12;
        }
        String timeText = "";
        // In 24-hour mode single-digit hours get a leading zero, so 7 becomes "07:"; in 12-hour
        // mode it stays "7:".
        if (hour < 10 && is24H) {
            timeText = "0" + timeText;
        }
        // Hour 0 shows as "12:" in 12-hour mode and as "00:" in 24-hour mode.
        if (hour == 0 && !is24H) {
            timeText = timeText + "12:";
        } else {
            timeText = timeText + hour + ":";
        }
        // Pads the minute to two digits, so 13:05 in 12-hour mode becomes "1:05".
        if (mTime.minute < 10) {
            timeText = timeText + 0;
        }

        timeText = timeText + mTime.minute;


        // DRAW THE FACE AND THE SPARKLES
        canvas.drawBitmap(faceScaled, 0, 0, mHourPaint);
        // angleY comes from the sensor callbacks and is truncated to whole degrees before it
        // drives the sparkle wheel.
        sparkleComplexAlgorithm(canvas, width, height, (int) angleY);


        Rect timeBounds = new Rect();
        timePaint.getTextBounds(timeText, 0, timeText.length(), timeBounds);

        // Centers the time horizontally by its measured width. The baseline sits 40 units above
        // center on a 320-unit scale, which is 120 on a 320-pixel-high screen.
        timeX = (int) (centerX - timeBounds.width() / 2f);
        timeY = (int) (centerY - 40f * height / 320f);


        canvas.drawText(timeText, timeX, timeY, timeStrokePaint);
        canvas.drawText(timeText, timeX, timeY, timePaint);

        String dateText = setDate();


        Rect dateBounds = new Rect();
        textPaint.getTextBounds(dateText, 0, dateText.length(), dateBounds);

        int dateX = (int) (centerX - dateBounds.width() / 2f);
        // The date baseline sits 18 units below center on the same scale, which is 178 on a
        // 320-pixel-high screen.
        int dateY = (int) (centerY + 18f * height / 320f);


        canvas.drawText(dateText, dateX, dateY, textStrokePaint);
        canvas.drawText(dateText, dateX, dateY, textPaint);
    }

    /**
     * Draws each sparkle at its stored spot. Its size depends on how close the wheel angle, six
     * times the tilt, is to the sparkle's covariant angle, and it is turned by its covariant plus
     * two thirds of the tilt. A sparkle shows only within maxSize degrees of its angle and is
     * largest when the two match.
     */
    private void sparkleComplexAlgorithm(Canvas canvas, int width, int height, int degreeWheel) {

        canvas.setDrawFilter(setfil);
        // A fixed seed replays the same sequence every frame, so each sparkle index keeps the same
        // maximum size from frame to frame.
        Random random = new Random(43418);
        random.nextInt(4);

        for (int i = 0; i < posY.size(); i++) {
            // THIS ONE IS FOR DIFFERENTIATING THE SPARKLE SIZES
            float maxSize = 25 + random.nextInt(8) * 4;

            // The draw above gives 25 to 53 in steps of 4; this scales it to the screen height, so
            // 33 stays 33 at 320 pixels.
            maxSize = maxSize * height / 320f;

            // covariant is read by the same index as posX and posY, so it must hold at least as
            // many entries as posY.
            float circleX = (float) Math.cos(Math.toRadians(covariant.get(i)));
            float circleY = (float) Math.sin(Math.toRadians(covariant.get(i)));

            // the wheel turns six times faster than the tilt angle
            double wheel = 6f * degreeWheel % 360f;
            float sparkleCenter = (float) Math.cos(Math.toRadians(wheel));
            float sparkleSin = (float) Math.sin(Math.toRadians(wheel));

            // The dot product of two unit vectors is the cosine of the angle between them, so acos
            // gives 0 to 180 degrees, whichever side the wheel is on.
            double angle = Math.acos(circleX * sparkleCenter + circleY * sparkleSin);
            angle = Math.toDegrees(angle);

            // Example at 320 pixels with maxSize 33 and covariant 90: a wheel of 90 gives angle 0
            // and distance 33, and a wheel of 120 gives distance 3. Any angle past 33 gives a
            // negative value, which is clamped to 0 below.
            int distance = Math.round(maxSize - Math.abs((float) angle));

            distance = Math.min(distance, 360 - distance);

            if (distance < 0) {
                distance = 0;
            }

            float scale = maxSize / 100f;
            scale = height * scale / 320f;
            float percenter = (float) distance / maxSize;
            // The final scale is maxSize/100 times height/320 times the closeness fraction. The
            // example above gives 0.33 at a full match and 0.03 at distance 3.
            scale *= percenter;

            Matrix temp = new Matrix();
            // Rotates and scales about the bitmap center, then translates so that center lands on
            // the sparkle position; the pivots are in bitmap coordinates, so the translate has to
            // come last.
            temp.postRotate((covariant.get(i) + degreeWheel / 1.5f) % 360f, shine.get(sparkleType[i]).getWidth() / 2, shine.get(sparkleType[i]).getHeight() / 2);
            temp.postScale(scale, scale, shine.get(sparkleType[i]).getWidth() / 2, shine.get(sparkleType[i]).getHeight() / 2);
            temp.postTranslate((posX.get(i) - (shine.get(sparkleType[i]).getWidth() / 2)), (posY.get(i) - (shine.get(sparkleType[i]).getHeight() / 2)));
            canvas.drawBitmap(shine.get(sparkleType[i]), temp, mHourPaint);

        }

        // Leaves the canvas without the bitmap filtering this method added.
        canvas.setDrawFilter(remfil);


    }

    /**
     * Lays out 10 rows of 6 sparkles, alternating between the two column sets and converting
     * thousandths to pixels; on a 400-pixel-wide screen, 77 becomes 31. Each sparkle also gets a
     * random angle, and angles of 180 and above pick the second shine bitmap.
     */
    private void sparkleAllocation(int width, int height) {

        // A fixed seed gives the same angles and bitmap choices on every start; the first value is
        // discarded.
        Random random = new Random(1448597854);
        random.nextInt(360);
        boolean xSwitch = true;

        for (int i = 0; i < arrayY.length; i++) {
            if (xSwitch) {
                for (int ii = 0; ii < arrayX1.length; ii++) {
                    int temp = random.nextInt(360);
                    posX.add(Math.round(arrayX1[ii] * width / 1000f));
                    posY.add(Math.round(arrayY[i] * height / 1000f));
                    covariant.add(temp);


                    if (temp >= 180) {
                        // Row i, column ii maps to slot i*6+ii, which covers 0 to 59 over ten
                        // rows.
                        sparkleType[i * arrayX1.length + ii] = 1;
                    } else {
                        sparkleType[i * arrayX1.length + ii] = 0;
                    }
                }

            } else {
                for (int ii = 0; ii < arrayX2.length; ii++) {
                    int temp = random.nextInt(360);
                    posX.add(Math.round(arrayX2[ii] * width / 1000f));
                    posY.add(Math.round(arrayY[i] * height / 1000f));
                    covariant.add(temp);
                    if (temp >= 180) {
                        sparkleType[i * arrayX2.length + ii] = 1;
                    } else {
                        sparkleType[i * arrayX2.length + ii] = 0;
                    }
                }
            }

            // Switches so the next row uses the other column set.
            xSwitch = !xSwitch;


        }
    }

    // UPDATE WATCHFACE VISIBILITY
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Starts the time-zone receiver, the data-layer connection and the sensors. It also
        // refreshes today, so the daily log and the date text follow a new day.
        if (visible) {
            registerReceiver();

            mGoogleApiClient.connect();
            today = new Date(System.currentTimeMillis());
            // Accelerometer and magnetometer run at the UI rate here, while leaving ambient
            // registers them at the faster game rate.
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
                mSensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            }


            // LOAD NEW COVARIANTS
            Random random = new Random(System.currentTimeMillis());
            random.nextInt(360);

            // Refills covariant with 60 fresh angles from a time-seeded generator, so the glint
            // directions change each time the face comes back into view; posX, posY and
            // sparkleType are left as they are.
            covariant.clear();
            for (int i = 0; i < 60; i++) {
                covariant.add(random.nextInt(360));

            }


            // Update time zone in case it changed while we weren't visible.
            mTime.clear(TimeZone.getDefault().getID());
            mTime.setToNow();
        } else {
            // Removing the data listener needs a connected client, so both steps run only then.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Wearable.DataApi.removeListener(mGoogleApiClient, Engine.this);
                mGoogleApiClient.disconnect();
            }

            unregisterReceiver();
            mSensorManager.unregisterListener(this);

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
        }

        // Starts or stops the redraw loop now that visibility has changed.
        updateTimer();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Listens for config changes after every connection.
        Wearable.DataApi.addListener(mGoogleApiClient, Engine.this);
        // The startup fetch runs only on the first connection of this engine, although the client
        // connects again each time the face becomes visible.
        if (startTrigger2) {
            startTrigger2 = false;
            updateConfigDataItemAndUiOnStartup();
        }
        Log.d(null, "CONNECTION ACTIVATED");
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }


    private void updateConfigDataItemAndUiOnStartup() {
        // Fetches the stored config, fills in any missing key with its default, hands the result
        // to putConfigDataItem and then applies it to this engine.
        DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                    @Override
                    public void onConfigDataMapFetched(DataMap startupConfig) {
                        setDefaultValuesForMissingConfigKeys(startupConfig);
                        DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);
                        updateUiForConfigDataMap(startupConfig);
                    }
                }
        );
    }

    private void setDefaultValuesForMissingConfigKeys(DataMap config) {
        // Only HOUR_TOGGLE gets a default, false for 12-hour time; a missing THEME_COLOR leaves
        // the color unchanged.
        addBooleanKeyIfMissing(config, "HOUR_TOGGLE", false);
    }

    private void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
        // Keeps an existing value, so a stored true is never reset by the default.
        if (!config.containsKey(key)) {
            config.putBoolean(key, value);
        }
    }

    /**
     * Applies the known keys of a config map: HOUR_TOGGLE is read as a boolean and THEME_COLOR as
     * an int, and each goes to the matching updateUiForKey overload. Other keys are skipped, and a
     * redraw is requested only if some key was applied.
     */
    private void updateUiForConfigDataMap(final DataMap config) {
        boolean uiUpdated = false;
        for (String configKey : config.keySet()) {
            Log.d(null, "KEYLIST: " + configKey);
            if (!config.containsKey(configKey) || configKey == null) {
                continue;
            }
            if (configKey.equals("HOUR_TOGGLE")) {
                // the hour toggle holds a boolean indicating whether to use 24-hour time
                boolean hourToggle = config.getBoolean(configKey);

                if (updateUiForKey(configKey, hourToggle)) {
                    uiUpdated = true;
                }
            }
            if (configKey.equals("THEME_COLOR")) {
                int color = config.getInt(configKey);

                if (updateUiForKey(configKey, color)) {
                    uiUpdated = true;
                }
            }
        }
        if (uiUpdated) {
            invalidate();
        }
    }

    /**
     * Overload for int values; it returns true only for THEME_COLOR, after storing the value as
     * the theme color.
     */
    private boolean updateUiForKey(String configKey, int color) {
        if (configKey.equals("THEME_COLOR")) {
            setInteractiveBackgroundColor(color);
            Log.w(null, "setting THEME_COLOR: " + color);
            return true;
        } else {
            Log.w(null, "Ignoring unknown config key: " + configKey);
            return false;
        }
    }

    private void setInteractiveBackgroundColor(int color) {
        // Writes the static color, so every engine of this service uses it on its next frame.
        AnalogWatchFaceService.color = color;
    }

    /**
     * Overload for boolean values; it returns true only for HOUR_TOGGLE.
     */
    private boolean updateUiForKey(String configKey, boolean hourToggle) {
        if (configKey.equals("HOUR_TOGGLE")) {
            setHourToggle(hourToggle);
            Log.w(null, "setting HOUR_TOGGLE: " + hourToggle);
            return true;
        } else {
            Log.w(null, "Ignoring unknown config key: " + configKey);
            return false;
        }
    }

    private void setHourToggle(boolean hourToggle) {
        // true selects 24-hour formatting in onDraw.
        is24H = hourToggle;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        try {
            for (DataEvent dataEvent : dataEvents) {
                // Deletions are ignored, so removing the config item leaves the current settings
                // in place.
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }

                DataItem dataItem = dataEvent.getDataItem();
                // Only the config item at this path is applied.
                if (!dataItem.getUri().getPath().equals("/watch_face_config/Digital")) {
                    continue;
                }

                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();
                Log.d(null, "Config DataItem updated:" + config);
                updateUiForConfigDataMap(config);
            }
        } finally {
            // Closed in finally so the buffer is released even if applying a config throws.
            dataEvents.close();
        }
    }

    /**
     * Returns the first nearby node; if none is nearby it returns the last one iterated, and null
     * for an empty set.
     */
    private Node pickBestNode(Set<Node> nodes) {
        Node bestNode = null;
        // Find a nearby node or pick one arbitrarily
        for (Node node : nodes) {
            bestNode = node;
            if (node.isNearby()) {
                return node;
            }
        }
        return bestNode;
    }

    public class Test extends Thread {
        public void run() {
            while (isVisible()) {
                t = t + 1000;
            }
        }
    }

    // SENSOR RELATED
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Keeps the latest x and y acceleration and their change since the previous reading, and
        // stores the values for the rotation-matrix fallback below.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelReadingX = event.values[0];
            accelReadingY = event.values[1];
            xAccelDiff = accelReadingX - xAccelTemp;
            yAccelDiff = accelReadingY - yAccelTemp;
            xAccelTemp = accelReadingX;
            yAccelTemp = accelReadingY;
            mGravity = event.values;
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            mGeomagnetic = event.values;

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyro = event.values;
        }


        // With a gyroscope present and at least one reading received, tilt comes from summed
        // gyroscope rates; otherwise it comes from the accelerometer and magnetometer orientation.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null && gyro != null) {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {


                // Each gyroscope event adds its raw rate around y to angleX and its rate around x
                // to angleY, without scaling by elapsed time, so the distance moved depends on
                // both rotation speed and event rate.
                angleX += gyro[1];
                angleY += gyro[0];


            }
            // Wraps by a single 360 step: 360.7 becomes 0.7, -0.4 becomes 359.6, and exactly 360
            // is kept.
            if (angleX > 360) {
                angleX -= 360;
            }
            if (angleX < 0) {
                angleX += 360;
            }

            if (angleY > 360) {
                angleY -= 360;
            }
            if (angleY < 0) {
                angleY += 360;
            }

        } else {
            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];


                // getRotationMatrix returns false in free fall or when the readings don't give a
                // valid matrix; the angles then keep their old values.
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success) {
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // getOrientation returns radians, with roll at index 2 and pitch at index 1.
                    // Pitch spans -90 to 90 degrees, so adding 180 puts angleY between 90 and 270.
                    angleX = Math.toDegrees(orientation[2]);
                    angleY = Math.toDegrees(orientation[1]);
                    angleY += 180.0;
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    // REGISTER A RECEIVER TO CHECK IF TIME ZONE HAS CHANGED
    private void registerReceiver() {
        // The flag keeps the receiver from being registered twice or unregistered while not
        // registered; the latter would throw IllegalArgumentException.
        if (mRegisteredTimeZoneReceiver) {
            return;
        }
        mRegisteredTimeZoneReceiver = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        AnalogWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
    }

    private void unregisterReceiver() {
        if (!mRegisteredTimeZoneReceiver) {
            return;
        }
        mRegisteredTimeZoneReceiver = false;
        AnalogWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
    }

    // CHECK IF THE WATCH HAS A CIRCLE SCREEN OR BOTTOM BAR
    private boolean mIsRound;
    private int mChinSize;

    @Override
    public void onApplyWindowInsets(WindowInsets insets) {
        super.onApplyWindowInsets(insets);
        // Stores whether the screen is round and the height of any bottom inset.
        mIsRound = insets.isRound();
        mChinSize = insets.getSystemWindowInsetBottom();

    }

    // CHECK FOR AMBIENT MODE AND FUNCTIONALITY SETS
    @Override
    public void onPropertiesChanged(Bundle properties) {
        super.onPropertiesChanged(properties);
        // Both flags default to false when the device doesn't report them.
        mLowBitAmbient = properties.getBoolean(
                WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
        mBurnInProtection = properties.getBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION, false);
    }

    @Override
    public void onTimeTick() {
        super.onTimeTick();
        // In ambient mode the frame loop is stopped, so this tick is what redraws the face.
        invalidate();
    }

    // STOP THE SENSORS IN AMBIENT MODE AND RESTART THEM WHEN LEAVING IT
    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // On low-bit ambient screens, antialiasing is turned off in ambient and back on when
        // leaving it.
        if (mLowBitAmbient) {
            mHourPaint.setAntiAlias(!inAmbientMode);
        }
        if (inAmbientMode) {
            // Stops all sensor callbacks in ambient, so the tilt angles freeze until interactive
            // mode resumes.
            mSensorManager.unregisterListener(this);
        } else {
            // Refreshing today lets onDraw log a new day and show the new date after ambient.
            today = new Date(System.currentTimeMillis());
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
                mSensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        invalidate();
        // The frame loop depends on ambient mode, so after one immediate redraw it is restarted or
        // stopped here.
        updateTimer();
    }


    private boolean mBurnInProtection;

    }

    // get wear battery
    private void getBatteryPercentage() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns its last value
        // without leaving a receiver registered.
        Intent batteryStatus = context.registerReceiver(null, iFilter);


        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);


        // Level divided by scale as a percentage: level 45 of scale 100 gives 45, and level 3 of
        // scale 4 gives 75.
        wearBat = (int) (((float) level / scale) * 100.0f);

    }

    // input is the context and the string name of your drawable
    public static Drawable GetImage(Context context, String drawableName) {
        // Looks up a drawable id by name in this package; an unknown name gives id 0, for which
        // getDrawable throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resourceId);
    }

}
