package com.meizu.comm.core;

import android.app.Activity;

import com.meizu.ads.nativead2.ExpressNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads express native ads for one block: its platforms are tried one after another, the prior
 * entries first by priority, until one fills. The request's listener then gets event 1 with that platform's
 * ads, or event 2 with the error when none fills.
 */
public class ExpressNativeAdProcessor implements AdListener {
    private static final String TAG = "MeiZuAds_ExpressNativeAdProcessor";

    private final String blockId;
    private final List<AbstractNativeAdAdapter<ExpressNativeAd>> adapters = new ArrayList<>();
    /**
     * Kept only while a load runs, and cleared on delivery.
     */
    private Activity activity;
    /**
     * The load in progress; null once its outcome is delivered.
     */
    private AdRequest request;
    /**
     * The index of the adapter to try next; next - 1 is the one loading now.
     */
    private int next;

    /**
     * The platforms are the block's entries of the config, in the order they are tried.
     */
    public ExpressNativeAdProcessor(String blockId, AdConfig config, List<PlatformInfo> platforms) {
        this.blockId = blockId;
        addAdapters(platforms);
    }

    private void addAdapters(List<PlatformInfo> entries) {
        for (PlatformInfo info : entries) {
            AbstractNativeAdAdapter<ExpressNativeAd> adapter = PlatformFactory.getInstance().createNativeAdapter(info);
            // Entries the factory cannot serve, and disabled adapters, are dropped here. An empty
            // list therefore means the block has nothing to load, and loadAd reports 200106.
            if (adapter != null && adapter.isEnabled()) {
                adapter.setCallback(this);
                adapters.add(adapter);
            }
        }
    }

    /**
     * Runs on the main thread, where the networks answer.
     */
    public void loadAd(final Activity activity, final AdRequest request) {
        // request, activity and next are only touched on the main thread, so they need no locking.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExpressNativeAdProcessor.this.activity = activity;
                ExpressNativeAdProcessor.this.request = request;
                // A new loadAd replaces a load still running. The earlier request's listener is
                // then never called.
                next = 0;
                if (adapters.isEmpty()) {
                    deliver(new AdEvent(2, new AdError3(200106, "Unknown blockId " + blockId)));
                } else {
                    loadNext();
                }
            }
        });
    }

    private void loadNext() {
        if (next >= adapters.size()) {
            deliver(new AdEvent(2, new AdError3(200201, "All of platforms loadAd failed.")));
            return;
        }
        // The post-increment keeps next - 1 pointing at this adapter for onEvent.
        AbstractNativeAdAdapter<ExpressNativeAd> adapter = adapters.get(next++);
        AdLog.info(TAG, "Load express native ads --> " + adapter.getAdKey());
        adapter.loadAd(activity, request.getSlot());
    }

    private void deliver(AdEvent event) {
        AdListener listener = request.getListener();
        // The request is cleared before the listener runs, so events arriving after delivery are
        // ignored by onEvent.
        request = null;
        activity = null;
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    /**
     * Events of the adapter now loading: 1 it filled, 2 or -1 it failed.
     */
    @Override
    public void onEvent(AdEvent event) {
        // Drops events that arrive after delivery or before any load.
        if (request == null) {
            return;
        }
        switch (event.getType()) {
            case 1:
                // A copy, so later changes to the adapter's list do not reach the caller.
                deliver(new AdEvent(1, new ArrayList<>(adapters.get(next - 1).getAds())));
                break;
            case 2:
            // -1 is handled like 2: the next platform is tried.
            case -1:
                AdLog.warn(TAG, "Platform failed to load: " + event);
                loadNext();
                break;
            default:
                break;
        }
    }
}
