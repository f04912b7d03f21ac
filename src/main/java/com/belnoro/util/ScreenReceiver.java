package com.belnoro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MinhaRotaActivity for screen on and off: when the screen comes back on, the
 * keyguard is disabled again so the route shows at once.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Util.disableKeyguard(context);
        }
    }
}
