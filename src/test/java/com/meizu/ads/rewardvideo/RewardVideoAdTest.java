/*
 * Robolectric tests for RewardVideoAd and the video adapters. The RewardVideoAd tests record
 * listener calls as strings through Calls. Some of them give AdServerStandIn a JSON config with
 * setConfig before starting it, then select that config through the app id passed to
 * AppContextHolder.init. The adapter tests call the adapters directly and record callback method
 * names through a Proxy built by adapterCalls. await idles the main looper every 20 ms for up to
 * 10 s until a condition holds. The @After hook clears VideoAd.closeEarly and the server config
 * and stops the server, since both are static and would otherwise carry over into the next test.
 */
package com.meizu.ads.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meizu.comm.core.AdCallback;
import com.meizu.comm.core.AppContextHolder;
import com.meizu.comm.core.BaiduRewardVideoAdapter;
import com.meizu.comm.core.PlatformInfo;
import com.meizu.comm.core.SigmobVideoAdapter;
import com.meizu.comm.core.UniplayVideoAdapter;
import com.uniplay.adsdk.VideoAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {

    /**
     * A block whose only entry names a network no adapter serves, beside a served block (a
     * config serving no network at all is invalid).
     */
    private static final String NO_FILL_CONFIG = "{\"appId\":\"REWARD_NO_FILL_APP\",\"blocks\":["
            + "{\"blockId\":\"FILLED_BLOCK\",\"adType\":3,\"prior\":[{\"name\":\"GDT\","
            + "\"platformId\":\"GDT:1:2\",\"appKey\":\"1\",\"appSecret\":\"s\",\"thirdBlockId\":\"2\"}],"
            + "\"general\":[]},"
            + "{\"blockId\":\"NO_FILL_BLOCK\",\"adType\":3,\"prior\":[],\"general\":[{\"name\":\"NoSdk\","
            + "\"platformId\":\"NoSdk:1:3\",\"appKey\":\"1\",\"appSecret\":\"s\",\"thirdBlockId\":\"3\"}]}]}";

    /** A block capped at one show a day and one with an hour between shows, both on GDT. */
    private static final String LIMIT_CONFIG = "{\"appId\":\"REWARD_LIMIT_APP\",\"blocks\":["
            + "{\"blockId\":\"CAPPED_BLOCK\",\"adType\":3,\"showNumber\":1,\"prior\":[{\"name\":\"GDT\","
            + "\"platformId\":\"GDT:1:4\",\"appKey\":\"1\",\"appSecret\":\"s\",\"thirdBlockId\":\"4\"}]},"
            + "{\"blockId\":\"SPACED_BLOCK\",\"adType\":3,\"showInterval\":3600,\"prior\":[{\"name\":\"GDT\","
            + "\"platformId\":\"GDT:1:5\",\"appKey\":\"1\",\"appSecret\":\"s\",\"thirdBlockId\":\"5\"}]}]}";

    /** Keeps the listener calls as "method code". */
    static class Calls implements RewardVideoAdListener {
        /**
         * A CopyOnWriteArrayList lets an await condition read the list while calls are being
         * added, without a ConcurrentModificationException.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onAdClicked() {
            calls.add("onAdClicked");
        }

        @Override
        public void onAdClosed(boolean isComplete) {
            calls.add("onAdClosed " + isComplete);
        }

        @Override
        public void onAdError(int code, String msg) {
            calls.add("onAdError " + code);
        }

        @Override
        public void onAdLoaded() {
            calls.add("onAdLoaded");
        }

        @Override
        public void onAdShow() {
            calls.add("onAdShow");
        }

        @Override
        public void onNoAd(int code, String msg) {
            calls.add("onNoAd " + code);
        }
    }

    /** An adapter callback that keeps the names of the methods called. */
    static AdCallback adapterCalls(List<String> calls) {
        // Every AdCallback method is handled alike: only its name is recorded, the arguments are
        // dropped and null is returned. Returning null is only valid for void or object-returning
        // methods; for a primitive return type the proxy call would throw.
        return (AdCallback) Proxy.newProxyInstance(AdCallback.class.getClassLoader(), new Class<?>[] {AdCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
    }

    @After
    public void stopServer() {
        // closeEarly is a static field on VideoAd that the Uniplay test sets, so it is reset here.
        VideoAd.closeEarly = false;
        // setConfig(null) comes before stop, so a later start without setConfig does not keep this
        // test's config.
        AdServerStandIn.setConfig(null);
        AdServerStandIn.stop();
    }

    @Test
    public void showBeforeAnythingLoadedIsNotReady() {
        // No server is started and nothing is loaded, so showAd meets an ad that was never ready,
        // and onAdError 6001 must be the only call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls listener = new Calls();

        new RewardVideoAd(activity, "YOUR_REWARD_SLOT_ID", listener).showAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[onAdError 6001]", listener.calls.toString());
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before the first idle, so one that already holds returns at
        // once. On timeout the assertTrue fails with "no answer".
        while (!condition.call()) {
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Loads and shows the block twice, each show with the video ready, and gives the calls. */
    private static List<String> showTwice(Activity activity, String blockId) throws Exception {
        Calls listener = new Calls();
        RewardVideoAd ad = new RewardVideoAd(activity, blockId, listener);
        // Two rounds, each a loadAd followed by a show of the ready ad: the first show is expected
        // to succeed and the second to be refused.
        for (int i = 0; i < 2; i++) {
            ad.loadAd();
            // ad::isReady serves as the Callable<Boolean>, so the loop idles until the video
            // reports ready.
            await(ad::isReady);
            ad.showAd();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listener.calls;
    }

    @Test
    public void blockOverItsCapOrTooSoonIsRefused() throws Exception {
        // The config is set before start, and the app id is switched to REWARD_LIMIT_APP, so that
        // loads fetch LIMIT_CONFIG.
        AdServerStandIn.setConfig(LIMIT_CONFIG);
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication(), "REWARD_LIMIT_APP");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Each second show finds the video ready, so its 600101 is the limiter's refusal.
        for (String blockId : new String[] {"CAPPED_BLOCK", "SPACED_BLOCK"}) {
            List<String> calls = showTwice(activity, blockId);
            // Each block must show exactly once, and its last call must be the refusal. The block
            // id is the assert message, so a failure names the block.
            assertEquals(blockId, 1, Collections.frequency(calls, "onAdShow"));
            assertEquals(blockId, "onAdError 600101", calls.get(calls.size() - 1));
        }
    }

    @Test
    public void blockWhoseEveryPlatformFailsGetsNoFill() throws Exception {
        AdServerStandIn.setConfig(NO_FILL_CONFIG);
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        // Another app id: the loader keeps the first valid config per app id.
        AppContextHolder.init(RuntimeEnvironment.getApplication(), "REWARD_NO_FILL_APP");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls listener = new Calls();

        // NO_FILL_BLOCK's only entry is NoSdk, so the load runs out of platforms, and the only
        // call expected is onNoAd 200201.
        new RewardVideoAd(activity, "NO_FILL_BLOCK", listener).loadAd();
        await(() -> !listener.calls.isEmpty());

        assertEquals("[onNoAd 200201]", listener.calls.toString());
    }

    @Test
    public void adapterPriorityIsTheOneInItsSdkName() throws Exception {
        SigmobVideoAdapter adapter = new SigmobVideoAdapter();
        // Only the name is set, so any priority must come from the name Sigmob_V2. true is
        // fromJson's prior flag.
        adapter.setAdInfo(PlatformInfo.fromJson(new JSONObject().put("name", "Sigmob_V2"), true));
        assertEquals(2, adapter.getPriority());
    }

    @Test
    public void adapterPreloadedAgainShowsTheNewBlockWithTheNewActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new CopyOnWriteArrayList<>();
        SigmobVideoAdapter sigmob = new SigmobVideoAdapter();
        BaiduRewardVideoAdapter baidu = new BaiduRewardVideoAdapter();
        // Both adapters preload block-1 on the first activity, which is then destroyed. The second
        // round preloads on a new activity: block-2 for Sigmob, block-1 again for Baidu.
        sigmob.preloadAd(first.get(), "key", "block-1", "secret", adapterCalls(calls));
        baidu.preloadAd(first.get(), "key", "block-1", "secret", adapterCalls(calls));
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();

        sigmob.preloadAd(second, "key", "block-2", "secret", adapterCalls(calls));
        baidu.preloadAd(second, "key", "block-1", "secret", adapterCalls(calls));
        shadowOf(Looper.getMainLooper()).idle();
        // The show of block-2 on the second activity must reach onShown, and Baidu's rewardVideoAd
        // must now hold the second activity, not the destroyed first one.
        sigmob.showAd(second, "block-2", "req");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.toString(), calls.contains("onShown"));
        assertSame(second, baidu.rewardVideoAd.getContext());
    }

    @Test
    public void uniplayVideoClosedBeforeItsEndReportsTheClose() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniplayVideoAdapter adapter = new UniplayVideoAdapter();
        adapter.setAdInfo(PlatformInfo.fromJson(new JSONObject().put("name", "Uniplay")
                .put("thirdBlockId", "uniplay-early"), false));
        VideoAd.closeEarly = true;
        adapter.preloadAd(activity, "key", "block", "secret", adapterCalls(new CopyOnWriteArrayList<>()));
        // Waits until the adapter's status field reads 3 before calling showAd.
        await(() -> adapter.status == 3);
        adapter.showAd(activity, "block", "req");
        shadowOf(Looper.getMainLooper()).idle();

        // Reports reach the server asynchronously, so its received reports are scanned until one
        // has blockId uniplay-early, the thirdBlockId set above, and eventCode 07.
        await(() -> {
            for (String text : AdServerStandIn.getReports()) {
                JSONObject report = new JSONObject(text);
                if ("uniplay-early".equals(report.optString("blockId")) && "07".equals(report.optString("eventCode"))) {
                    return true;
                }
            }
            return false;
        });
    }
}
