/*
 * Stand-in for Google Play services (not served here): the in-process client never fails to
 * connect, so no result is made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
