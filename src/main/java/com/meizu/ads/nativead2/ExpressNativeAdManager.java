package com.meizu.ads.nativead2;

import android.app.Activity;

import com.meizu.ads.AdSlot;
import com.meizu.comm.core.AdListener;
import com.meizu.comm.core.ExpressNativeAdStrategy;

/**
 * Loads express native ads for a block. The listener gets event type 1 with the list of
 * {@link ExpressNativeAd}s as its first extra, or type 2 with the error (an AdError3) instead.
 */
public class ExpressNativeAdManager {
    private final Activity activity;
    private final AdSlot slot;
    private final AdListener listener;

    public ExpressNativeAdManager(Activity activity, AdSlot slot, AdListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.listener = listener;
        // Each new manager re-runs init on the shared strategy and attaches itself before any
        // load.
        ExpressNativeAdStrategy.getInstance().init();
        ExpressNativeAdStrategy.getInstance().attach(this);
    }

    public void loadAd() {
        // Activity, slot and listener are handed over with each load.
        ExpressNativeAdStrategy.getInstance().loadAd(activity, this, slot, listener);
    }
}
