/*
 * Checks what the game page is told after a reward video is shown through the JS bridge. Each test
 * starts the ad server and builds MainActivity, then polls until rewardVideoAd is ready. It calls
 * showAd for the reward block, runs the main looper and reads the last URL the WebView loaded.
 * RewardVideoAD.closeEarly is static, so stopAll clears it, tears down the activity and stops the
 * server.
 */
package com.ralnoren.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.h5game.callback.AdConfig;
import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopAll() {
        // The flag would otherwise carry into every later test in this JVM.
        RewardVideoAD.closeEarly = false;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AdServerStandIn.stop();
    }

    /**
     * Starts the game screen and waits (bounded) for its reward video to load from the config.
     */
    private MainActivity startUntilRewardVideoReady() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The wait is bounded at 10 s. Each round sleeps so other threads can load the config,
        // then runs whatever they have posted to the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.rewardVideoAd.isReady()) {
            assertTrue("reward video not loaded", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void videoWatchedToItsEndSendsAwards() throws Exception {
        MainActivity activity = startUntilRewardVideoReady();

        activity.jsBridge.showAd(2, AdConfig.rewardVideoBlockId, "reward");
        // Idling runs the callbacks that the show posted to the main looper, so the URL is read
        // after the outcome is known.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:sendAwards()", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void videoClosedBeforeItsEndSendsFail() throws Exception {
        MainActivity activity = startUntilRewardVideoReady();
        // GDT is the block's first prior platform and loads first, so it is the one shown.
        RewardVideoAD.closeEarly = true;

        activity.jsBridge.showAd(2, AdConfig.rewardVideoBlockId, "reward");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:sendFail()", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
