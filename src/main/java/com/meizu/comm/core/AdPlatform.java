package com.meizu.comm.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A splash ad network adapter: loads an ad for a third-party block and shows it in the container.
 */
public abstract class AdPlatform {
    /**
     * The config entry this adapter was made for (set by PlatformFactory).
     */
    public PlatformInfo platformInfo;
    public View container;
    /**
     * The skip view shown over the ad.
     */
    public View skipView;
    /**
     * 1 loading, 3 SDK ready, 4 closed, 5 failed.
     */
    public int state;

    /**
     * The config entry this adapter was made for, as PlatformFactory set it.
     */
    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public void setSkipView(View view) {
        this.skipView = view;
    }

    public void setContainer(View container) {
        this.container = container;
    }

    public abstract boolean isSdkAvailable();

    /**
     * appSecret comes before thirdBlockId here, whereas the interstitial preload takes
     * thirdBlockId first. All of them are Strings, so swapped arguments still compile.
     */
    public abstract void load(Activity activity, String appKey, String appSecret, String thirdBlockId, String ourBlockId, AdEventListener2 listener);

    public abstract void show(ViewGroup container, String thirdBlockId, String ourBlockId);

    public abstract void onClose();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();
}
