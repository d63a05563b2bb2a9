/*
 * Stand-in for Google Play Billing (a billing service, not served here): no purchase is ever made.
 */
package com.android.billingclient.api;

/**
 * Has no members, unlike the library's Purchase.
 */
public class Purchase {
}
