// Stand-in for InMobi's SdkInitializationListener: told when InMobiSdk.init has finished.
package com.inmobi.sdk;

import androidx.annotation.Nullable;

public interface SdkInitializationListener {

    void onInitializationComplete(@Nullable Error error);
}
