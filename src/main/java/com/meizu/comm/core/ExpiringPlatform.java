package com.meizu.comm.core;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One banner adapter as PlatformContainer keeps it: bound to at most one block at a time, keyed
 * like the adapter, loading for a request and showing into a container.
 */
public class ExpiringPlatform implements PlatformBase {
    /**
     * The key and the binding live in the adapter, so two wrappers of one adapter share them.
     */
    private final BaseAdProvider provider;

    public ExpiringPlatform(BaseAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void setAdInfo(PlatformInfo info) {
        provider.setAdInfo(info);
    }

    /**
     * Free for a block: not bound to any.
     */
    @Override
    public boolean isAvailable() {
        // A block binds the platform before using it. A bound platform is not offered to another
        // block until unbind.
        return provider.isUnbound();
    }

    @Override
    public String getPlatformKey() {
        return provider.getPlatformKey();
    }

    public boolean isBoundTo(String blockId) {
        return provider.isBoundTo(blockId);
    }

    public void bindTo(String blockId) {
        provider.bind(blockId);
    }

    public void unbind() {
        provider.unbind();
    }

    /**
     * The adapter's status code (11 once loaded).
     */
    public int getStatus() {
        return provider.getStatus();
    }

    /**
     * The block's rotation time in seconds; the adapters take it in milliseconds.
     */
    public void setInterval(int seconds) {
        // For example, 30 seconds becomes 30000 ms. Values above 2147483 seconds overflow int.
        provider.setRefreshInterval(seconds * 1000);
    }

    /**
     * The adapters read the request's container and report to its block.
     */
    public void loadAd(BannerRequest request) {
        // The listener is set before the load starts, so every callback of this load reaches the
        // request.
        provider.setListener(request);
        provider.loadAd(request.getActivity());
    }

    /**
     * Nothing to keep: loadAd takes the activity from the request.
     */
    public void setActivity(Activity activity) {
    }

    public void show(ViewGroup container, Activity activity) {
        // The activity is passed on each show, because setActivity keeps nothing.
        provider.showAd(container, activity);
    }

    public void destroy() {
        provider.onDetach();
    }
}
