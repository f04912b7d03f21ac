// Stand-in for InMobi's InMobiSdk: there is no ad service here. init reports success later on
// the main thread (loading an ad is where the missing service shows); setLocation keeps the fix.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {

    private static Location location;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consentObject,
            final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(null);
            }
        });
    }

    public static void setLocation(Location location) {
        InMobiSdk.location = location;
    }
}
