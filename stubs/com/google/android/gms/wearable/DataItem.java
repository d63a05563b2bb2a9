/*
 * Stand-in for the Wear data layer of Google Play services (not served here): an item holds its
 * own copy of the map that was put.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Is a class holding a DataMap, while the library's DataItem is an interface.
 */
public class DataItem {
    private final Uri uri;
    final DataMap dataMap = new DataMap();

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap.putAll(dataMap);
    }

    public Uri getUri() {
        return uri;
    }
}
