/*
 * Initializes the ad SDK with the configured app id when the application process starts.
 */
package com.ralnoren.h5game;

import android.app.Application;

import app.h5game.callback.AdConfig;

import com.meizu.ads.AdSDK;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdSDK.init(this,  AdConfig.appId);
    }
}
