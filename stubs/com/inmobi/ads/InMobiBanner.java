// Stand-in for InMobi's InMobiBanner: an empty frame; there is no ad service here, so load()
// reports a failed load to its listener on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

/**
 * The animation type and placement id are only stored; each load fails with NETWORK_UNREACHABLE,
 * and is silent without a listener.
 */
public class InMobiBanner extends FrameLayout {

    public enum AnimationType {
        ANIMATION_OFF,
        ROTATE_HORIZONTAL_AXIS
    }

    private final long placementId;
    private AnimationType animationType;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE,
                            "Nenhum serviço de anúncios disponível aqui."));
                }
            }
        });
    }
}
