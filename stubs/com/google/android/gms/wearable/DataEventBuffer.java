/*
 * Stand-in for the Wear data layer of Google Play services (not served here).
 */
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;

/**
 * Holds exactly one event, while the library's buffer may hold many.
 */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final DataEvent event;

    DataEventBuffer(DataEvent event) {
        this.event = event;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.singletonList(event).iterator();
    }

    public void close() {
    }
}
