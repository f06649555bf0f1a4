package com.meizu.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.comm.core.SplashAdStrategy;

/**
 * A splash ad for one of our blocks: creating it loads the ad and shows it in the container.
 */
public class SplashAd {

    public SplashAd(Activity activity, ViewGroup container, View skipView, String blockId, SplashAdListener listener) {
        // Load and show start in the constructor, and the shared strategy gets a new init for each
        // SplashAd.
        SplashAdStrategy.getInstance().init(activity, container, skipView, blockId, listener);
    }
}
