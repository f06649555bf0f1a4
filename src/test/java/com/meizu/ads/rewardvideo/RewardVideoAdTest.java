package com.meizu.ads.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meizu.comm.core.AppContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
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

    /** Keeps the listener calls as "method code". */
    static class Calls implements RewardVideoAdListener {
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

    @After
    public void stopServer() {
        AdServerStandIn.setConfig(null);
        AdServerStandIn.stop();
    }

    @Test
    public void showBeforeAnythingLoadedIsNotReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls listener = new Calls();

        new RewardVideoAd(activity, "YOUR_REWARD_SLOT_ID", listener).showAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[onAdError 6001]", listener.calls.toString());
    }

    @Test
    public void blockWhoseEveryPlatformFailsGetsNoFill() throws Exception {
        AdServerStandIn.setConfig(NO_FILL_CONFIG);
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        // Another app id: the loader keeps the first valid config per app id.
        AppContextHolder.init(RuntimeEnvironment.getApplication(), "REWARD_NO_FILL_APP");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls listener = new Calls();

        new RewardVideoAd(activity, "NO_FILL_BLOCK", listener).loadAd();
        long deadline = System.currentTimeMillis() + 10000;
        while (listener.calls.isEmpty()) {
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[onNoAd 200201]", listener.calls.toString());
    }
}
