package com.meizu.comm.core;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAdManager;

/**
 * One load asked by a caller: its slot and the listener that gets the outcome.
 */
public class AdRequest {
    private final AdSlot slot;
    /**
     * May be null; ExpressNativeAdProcessor then delivers the outcome to no one.
     */
    private final AdListener listener;

    public AdRequest(ExpressNativeAdManager manager, int adType, AdSlot slot, AdListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    public AdSlot getSlot() {
        return slot;
    }

    public AdListener getListener() {
        return listener;
    }
}
