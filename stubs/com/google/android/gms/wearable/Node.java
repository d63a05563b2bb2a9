/*
 * Stand-in for the Wear data layer of Google Play services (not served here).
 */
package com.google.android.gms.wearable;

/**
 * Only isNearby here; the real interface also has getId.
 */
public interface Node {
    boolean isNearby();
}
