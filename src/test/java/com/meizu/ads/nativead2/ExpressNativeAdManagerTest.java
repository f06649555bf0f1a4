/*
 * Robolectric tests for ExpressNativeAdManager and MintegralExpressNativeAdAdapter. They run with
 * a plain Application in place of the app's own and with AdServerStandIn started before and
 * stopped after each test. load sets the app id in AppContextHolder, starts a manager load and
 * waits through Events for exactly one AdEvent. The tests then check the event's type and extras:
 * type 1 carries a list of ExpressNativeAd and type 2 an AdError3. Interactions records the render
 * and show callbacks, so the first test can check that render() and attaching the media view reach
 * the listener.
 */
package com.meizu.ads.nativead2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.meizu.ads.AdSlot;
import com.meizu.comm.core.AdError3;
import com.meizu.comm.core.AdEvent;
import com.meizu.comm.core.AdListener;
import com.meizu.comm.core.AppContextHolder;
import com.meizu.comm.core.MintegralExpressNativeAdAdapter;
import com.meizu.comm.core.PlatformInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressNativeAdManagerTest {
    private Activity activity;

    static class Events implements AdListener {
        /**
         * Events are added by the listener and read by await on the test thread.
         */
        final List<AdEvent> events = new ArrayList<>();

        @Override
        public void onEvent(AdEvent event) {
            events.add(event);
        }

        /** Runs the main looper until an event arrives; the config comes on a background thread. */
        AdEvent await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Exactly one event is required: none before the deadline, or a second one, fails the
            // test.
            assertEquals(1, events.size());
            return events.get(0);
        }
    }

    static class Interactions implements ExpressNativeAd.NativeAdInteractionListener {
        boolean rendered;
        boolean shown;

        /**
         * Render failures are not recorded, so a failed render shows up as rendered staying false.
         */
        @Override
        public void onRenderFail(int code, String msg) {
        }

        @Override
        public void onRenderSuccess() {
            rendered = true;
        }

        @Override
        public void onAdShow() {
            shown = true;
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClosed() {
        }
    }

    @Before
    public void setUp() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdServerStandIn.stop();
    }

    private static AdEvent load(Activity activity, String appId, String blockId) throws InterruptedException {
        // AppContextHolder is initialised on every call, so each test chooses the app id its
        // config is fetched for.
        AppContextHolder.init(RuntimeEnvironment.getApplication(), appId);
        Events listener = new Events();
        new ExpressNativeAdManager(activity, new AdSlot.Builder().setBlockId(blockId).build(), listener).loadAd();
        return listener.await();
    }

    @Test
    public void nativeAdLoadsRendersAndShows() throws Exception {
        AdEvent loaded = load(activity, "YOUR_APP_ID", "YOUR_NATIVE_SLOT_ID");

        // Type 1 is the loaded event. Its first extra is the list of ads, and the first ad in it
        // is used.
        assertEquals(1, loaded.getType());
        @SuppressWarnings("unchecked")
        ExpressNativeAd ad = ((List<ExpressNativeAd>) loaded.getExtras()[0]).get(0);
        Interactions interactions = new Interactions();
        ad.setInteractionListener(interactions);
        ad.render();
        // Idling runs anything render posted before rendered is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interactions.rendered);

        assertNotNull(ad.getMediaView());
        // Putting the media view on screen is the step expected to trigger onAdShow, and idling
        // lets that callback run.
        activity.setContentView(ad.getMediaView());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interactions.shown);
    }

    @Test
    public void mintegralEntryWithoutTemplateIdLoads() throws Exception {
        MintegralExpressNativeAdAdapter adapter = new MintegralExpressNativeAdAdapter();
        // The entry has an empty templateId, and the test expects a type 1 event all the same.
        // false is fromJson's prior flag.
        adapter.setConfig(PlatformInfo.fromJson(new JSONObject("{name:Mintegral,appKey:'118000',appSecret:k,thirdBlockId:'210005',templateId:''}"), false));
        Events listener = new Events();
        adapter.setCallback(listener);
        // The adapter is driven directly with setCallback and loadAd, without the manager or a
        // config fetch, so a single idle is expected to be enough.
        adapter.loadAd(activity, new AdSlot.Builder().setBlockId("YOUR_NATIVE_SLOT_ID").build());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, listener.events.size());
        assertEquals(1, listener.events.get(0).getType());
    }

    @Test
    public void invalidConfigGivesError5001() throws Exception {
        // The stand-in server holds no blocks for an app id it doesn't know.
        AdEvent failed = load(activity, "UNKNOWN_APP_ID", "YOUR_NATIVE_SLOT_ID");

        // Type 2 is the failure event, and its first extra is an AdError3 whose code must be 5001.
        assertEquals(2, failed.getType());
        assertEquals(5001, ((AdError3) failed.getExtras()[0]).getErrorCode());
    }
}
