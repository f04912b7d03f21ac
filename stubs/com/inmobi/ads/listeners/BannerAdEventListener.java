// Stand-in for InMobi's BannerAdEventListener: the banner callbacks, each doing nothing unless
// overridden.
package com.inmobi.ads.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Of these, the stub banner only ever calls onAdLoadFailed.
 */
public abstract class BannerAdEventListener {

    public void onAdLoadFailed(@NonNull InMobiBanner banner, @NonNull InMobiAdRequestStatus status) {
    }

    public void onAdClicked(@NonNull InMobiBanner banner, @Nullable Map<Object, Object> params) {
    }

    public void onAdDisplayed(@NonNull InMobiBanner banner) {
    }

    public void onAdDismissed(@NonNull InMobiBanner banner) {
    }

    public void onUserLeftApplication(@NonNull InMobiBanner banner) {
    }

    public void onRewardsUnlocked(@NonNull InMobiBanner banner, @Nullable Map<Object, Object> rewards) {
    }
}
