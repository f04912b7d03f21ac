// Stand-in for Google Play Services' ConnectionResult: the success code the app compares against,
// and the code for a disabled service.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_DISABLED = 3;
}
