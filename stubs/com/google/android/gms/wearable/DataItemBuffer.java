/*
 * Stand-in for the Wear data layer of Google Play services (not served here).
 */
package com.google.android.gms.wearable;

import java.util.List;

public class DataItemBuffer {
    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public DataItem get(int index) {
        return items.get(index);
    }

    public void release() {
    }
}
