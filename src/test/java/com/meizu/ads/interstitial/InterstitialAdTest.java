/*
 * Robolectric tests for InterstitialAd and the BaiduInterstitial adapter, run against
 * AdServerStandIn, which the @Before hook starts and the @After hook stops around every test. The
 * first test drives MainActivity through its JS bridge and checks that closing a shown ad puts a
 * new InterstitialAd in the activity's field, and that the new ad becomes ready. The second
 * appends a block to the loader's cached AdConfig and expects exactly one onNoAd. The third calls
 * show2 on an adapter whose preload failed. Answers arrive asynchronously, so the tests idle the
 * main looper in 20 ms steps, bounded at 10 s.
 */
package com.meizu.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meizu.comm.core.AdConfig;
import com.meizu.comm.core.AdConfigLoader2;
import com.meizu.comm.core.AdListener2;
import com.meizu.comm.core.BaiduInterstitial;
import com.meizu.comm.core.BlockInfo;
import com.meizu.comm.core.ConfigCallback;
import com.meizu.comm.core.PlatformInfo;
import com.ralnoren.h5game.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.adserver.AdServerStandIn;

/** App as the application (manifest); the config comes from the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Before
    public void startServer() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // @After runs even when an assertion fails, so a failed test never leaves the server
        // running for the next one.
        AdServerStandIn.stop();
    }

    @Test
    public void pageShowsInterstitialAndNextLoadsAfterClose() throws Exception {
        // setup() takes the activity through create, start and resume, so interstitialAd and
        // jsBridge are in place before they are read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        awaitReady(activity);
        // The ad from before the show is kept so it can be told apart from the one created after
        // the close.
        InterstitialAd shown = activity.interstitialAd;

        // The fully qualified name is needed because com.meizu.comm.core.AdConfig is imported
        // under the same simple name.
        activity.jsBridge.showAd(1, app.h5game.callback.AdConfig.interstitialBlockId);
        // Runs whatever the bridge call posted to the main looper, so the show and the close have
        // happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Shown and closed: InterstitialCallback.onAdClosed built and loads the next one.
        assertFalse(shown.isReady());
        // assertNotSame compares references, so the field must hold a new object and not the old
        // one reloaded.
        assertNotSame(shown, activity.interstitialAd);
        // The replacement loads the same asynchronous way as the first ad, so it is awaited the
        // same way.
        awaitReady(activity);
        controller.destroy();
    }

    @Test
    public void blockWhosePlatformsAllFailGetsNoAd() throws Exception {
        // A block the shipped config lacks, added to the cached config: prior entries out of
        // priority order, each missing a credential, then a network no adapter has.
        BlockInfo block = BlockInfo.fromJson(new JSONObject("{blockId:'ALL_FAIL', adType:5,"
                + " prior:[{name:'Baidu', appKey:'b', thirdBlockId:'', priority:2},"
                + "        {name:'GDT', appKey:'', thirdBlockId:'g', priority:1}],"
                + " general:[{name:'NoSuchNetwork', appKey:'n', thirdBlockId:'n'}]}"));
        // cachedConfig returns the loader's own AdConfig, and the block is added to its list in
        // place, so a later load through the same loader can find ALL_FAIL.
        AdConfig config = cachedConfig();
        config.getBlocks().add(block);
        try {
            // A plain Activity is enough because the ad is built directly rather than through
            // MainActivity.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A LinkedBlockingQueue needs no extra locking, whichever thread the listener is
            // called on.
            final BlockingQueue<String> events = new LinkedBlockingQueue<>();
            new InterstitialAd(activity, "ALL_FAIL", new InterstitialAdListener() {
                @Override public void onAdLoaded() { events.add("loaded"); }
                // Both code and message are kept, so the assertion checks the exact error that
                // reached the listener.
                @Override public void onNoAd(int code, String message) { events.add("noAd " + code + " " + message); }
                @Override public void onAdShow() { events.add("show"); }
                @Override public void onAdClicked() { events.add("click"); }
                @Override public void onAdClosed() { events.add("close"); }
                @Override public void onAdError(int code, String message) { events.add("error " + code); }
            }).loadAd();

            // The loop stops at the first event. The isEmpty check after the poll then requires
            // that nothing else has arrived by that time.
            long deadline = System.currentTimeMillis() + 10_000;
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // GDT (priority 1) failed first, then Baidu; the last error is passed on.
            assertEquals("noAd 4001 The param thirdBlockId is null or empty.", events.poll());
            assertTrue(events.isEmpty());
        } finally {
            // Removing the block in finally leaves the shared cached config as it was for later
            // tests, even when an assert throws.
            config.getBlocks().remove(block);
        }
    }

    @Test
    public void baiduShowAfterAFailedPreloadReportsNotReady() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // The adapter is used without any block config. Its PlatformInfo has an empty appKey, and
        // false is the prior flag passed to fromJson.
        BaiduInterstitial baidu = new BaiduInterstitial();
        baidu.setAdInfo(PlatformInfo.fromJson(new JSONObject("{name:Baidu, appKey:'', thirdBlockId:'7000002'}"), false));
        // This preload is expected to fail, and its failure is the first error recorded.
        baidu.preload(activity, "", "7000002", "", "B", new AdListener2() {
            @Override public void onAdReady(String ourBlockId) { events.add("ready"); }
            @Override public void onError(String ourBlockId, int code, String message) { events.add("error " + code); }
            @Override public void onAdShow(String ourBlockId, String platform) { events.add("show"); }
            @Override public void onAdClose(String ourBlockId) { events.add("close"); }
            @Override public void onAdClick(String ourBlockId) { events.add("click"); }
        });
        // show2 follows at once, without waiting for any ready callback, so it meets an adapter
        // whose preload has failed.
        baidu.show2(activity, "7000002", "B");
        shadowOf(Looper.getMainLooper()).idle();

        // Order matters: the preload's 4001 comes first, then show2's own 1002, and no show, close
        // or click may follow.
        assertEquals("error 4001", events.poll());
        assertEquals("error 1002", events.poll());
        assertTrue(events.isEmpty());
    }

    private static AdConfig cachedConfig() throws InterruptedException {
        final BlockingQueue<AdConfig> result = new LinkedBlockingQueue<>();
        // Asks for type 5 and block ALL_FAIL with the flag true. onFailure adds nothing, so after
        // a failed load poll returns null at 10 s and the assert reports "no config".
        AdConfigLoader2.getInstance().load(5, "ALL_FAIL", true, new ConfigCallback<AdConfig>() {
            @Override public void onSuccess(AdConfig config) { result.add(config); }
            @Override public void onFailure(int code, String message) { }
        });
        AdConfig config = result.poll(10, TimeUnit.SECONDS);
        assertTrue("no config", config != null && config.isValid());
        return config;
    }

    /** Config fetch runs on the background pool: idle the main looper until the ad is ready. */
    private static void awaitReady(MainActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // isReady is read after each idle, so callbacks posted by the fetch have already run.
            if (activity.interstitialAd.isReady()) {
                return;
            }
            Thread.sleep(20);
        }
        // An AssertionError makes a timeout fail the test like any failed assert, instead of
        // returning as if the ad were ready.
        throw new AssertionError("interstitial not ready within 10 s");
    }
}
