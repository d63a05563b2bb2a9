/*
 * Stand-in for the Wear data layer of Google Play services (not served here): the service that
 * Google Play services binds to hand on messages; it takes them and does nothing by default.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Always null here; the real service returns its listener binder.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
