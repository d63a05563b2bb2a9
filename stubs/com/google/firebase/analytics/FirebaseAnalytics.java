/*
 * Stand-in for Firebase Analytics (not served here): each event is written to the log under the
 * tag "FirebaseAnalytics" instead of being sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        // Gives a new object each call, unlike the real shared instance.
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        // Logs only item_id and throws on null params; the real method accepts null and sends
        // every parameter.
        Log.i(TAG, name + " " + params.getString(Param.ITEM_ID));
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }
}
