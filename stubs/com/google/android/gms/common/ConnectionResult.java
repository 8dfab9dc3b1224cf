// Stand-in for Google Play Services' ConnectionResult (ad service, not served here).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
