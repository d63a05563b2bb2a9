/*
 * Stand-in for the Wear data layer of Google Play services (not served here; the real client
 * connects only through Google Play services on a device).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    /**
     * Untyped here; the real field is Api<WearableOptions>.
     */
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
}
