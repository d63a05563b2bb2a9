/*
 * Stand-in for Google Play Billing (a billing service, not served here).
 */
package com.android.billingclient.api;

/**
 * Holds only the SKU, while the library's also carries price and title.
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
