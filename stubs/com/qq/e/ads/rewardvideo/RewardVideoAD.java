// Stand-in for the GDT ad SDK.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RewardVideoAD {
    /**
     * Set by a test to have the next videos closed before their end (no reward).
     */
    public static boolean closeEarly;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * A loaded ad is fresh (not shown) and expires 30 minutes later, on the elapsedRealtime clock.
     */
    public void loadAD() {
        handler.post(() -> {
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        final boolean early = closeEarly;
        handler.post(() -> listener.onADShow());
        handler.post(() -> listener.onADExpose());
        if (!early) {
            handler.post(() -> listener.onVideoComplete());
            handler.post(() -> listener.onReward());
        }
        handler.post(() -> listener.onADClose());
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
