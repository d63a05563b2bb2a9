/*
 * Stand-in for the Wear data layer of Google Play services (not served here): a working
 * in-process replacement. Data items are kept by path for the process, and each put tells every
 * added listener, on the main thread, with a TYPE_CHANGED event for that item.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps items for this process only, by path alone (the host is ignored), and syncs with no other
 * node. getDataItems yields at most one item, and putDataItem returns nothing, while the library
 * returns a PendingResult.
 */
public class DataApi {
    private static final Map<String, DataItem> items = new HashMap<>();
    private static final Set<DataListener> listeners = new LinkedHashSet<>();

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    /** The items whose path is the uri's path; a uri without a host matches every node. */
    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        List<DataItem> found = new ArrayList<>();
        if (items.containsKey(uri.getPath())) {
            found.add(items.get(uri.getPath()));
        }
        return new PendingResult<>(new DataItemBuffer(found));
    }

    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(request.getUri(), request.getDataMap());
        items.put(item.getUri().getPath(), item);
        for (final DataListener listener : listeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChanged(
                    new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item))));
        }
    }
}
