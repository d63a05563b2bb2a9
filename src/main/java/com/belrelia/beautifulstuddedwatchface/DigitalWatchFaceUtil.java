/*
 * Keeps the face's settings in a single Wearable data item at PATH_WITH_FEATURE.
 * fetchConfigDataMap reads that item asynchronously and hands a DataMap to a callback.
 * overwriteKeysInConfigDataMap chains that read with putConfigDataItem to merge new keys into what
 * is stored, so a caller can change one setting without losing the others.
 */
package com.belrelia.beautifulstuddedwatchface;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the face's config, one DataMap stored at /watch_face_config/Digital.
 */
public final class DigitalWatchFaceUtil {
    public static final String PATH_WITH_FEATURE = "/watch_face_config/Digital";

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    private DigitalWatchFaceUtil() {
    }

    /**
     * Hands the stored config to the callback, or an empty DataMap when none is stored.
     */
    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback) {
        Uri uri = new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path(PATH_WITH_FEATURE).build();
        Wearable.DataApi.getDataItems(client, uri).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                DataMap config = new DataMap();
                // Only the first matching item is read. With none stored, the callback still runs,
                // and it gets an empty DataMap rather than null, so callers can merge into it
                // directly.
                if (dataItems.getCount() > 0) {
                    config = DataMapItem.fromDataItem(dataItems.get(0)).getDataMap();
                }
                // The buffer is released before the callback runs, so the callback only ever gets
                // the DataMap, never the buffer.
                dataItems.release();
                callback.onConfigDataMapFetched(config);
            }
        });
    }

    /**
     * Puts the stored config back with the given keys overwritten; the other keys stay.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client, final DataMap configKeysToOverwrite) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                // putAll replaces the keys that both maps hold and keeps the rest. For example,
                // stored {HOUR_TOGGLE: true, THEME_COLOR: A} merged with {THEME_COLOR: B} becomes
                // {HOUR_TOGGLE: true, THEME_COLOR: B}.
                currentConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(client, currentConfig);
            }
        });
    }

    /**
     * Writes newConfig as the whole item at PATH_WITH_FEATURE, so keys missing from newConfig are
     * not kept. The put's result is neither awaited nor checked.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }
}
