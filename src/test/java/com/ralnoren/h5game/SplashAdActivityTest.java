/*
 * Drives SplashAdActivity end to end, with the config from AdServerStandIn, SDK state from
 * AdSdkInitializer, and daily show counts from ImpressionRecords. Those counts are keyed by
 * HashUtils.hash of a platform id, with "priority" appended for prior platforms. setUp releases
 * the initializer, starts the server and grants the two permissions the splash asks for. tearDown
 * restores AdConfig's ids, releases the initializer again and drops any override config. Time is
 * moved with ShadowLooper.idleMainLooper, so the countdowns and timeouts run without real waiting.
 */
package com.ralnoren.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meizu.ads.AdSDK;
import com.meizu.comm.core.AdEventListener2;
import com.meizu.comm.core.AdSdkInitializer;
import com.meizu.comm.core.GdtSplashAd;
import com.meizu.comm.core.HashUtils;
import com.meizu.comm.core.ImpressionRecords;
import com.meizu.comm.core.PlatformInfo;
import com.meizu.comm.core.SigmobSplashAd;
import com.meizu.comm.core.SplashAdStrategy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.h5game.callback.AdConfig;
import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    /** Splash blocks whose only platform is capped at one show a day: a prior one and a general one. */
    private static final String LIMIT_CONFIG = "{\"appId\":\"SPLASH_LIMIT_APP\",\"blocks\":["
            + "{\"blockId\":\"PRIOR_BLOCK\",\"adType\":1,\"prior\":[{\"name\":\"GDT\",\"platformId\":\"20001\","
            + "\"appKey\":\"1\",\"appSecret\":\"s\",\"thirdBlockId\":\"1\",\"showNumber\":1}]},"
            + "{\"blockId\":\"GENERAL_BLOCK\",\"adType\":1,\"general\":[{\"name\":\"Sigmob\",\"platformId\":\"20002\","
            + "\"appKey\":\"1\",\"appSecret\":\"s\",\"thirdBlockId\":\"2\",\"rate\":100,\"showNumber\":1}]}]}";
    /**
     * Captured per test instance so tearDown can restore the values that the no-ad test
     * overwrites.
     */
    private final String appId = AdConfig.appId;
    private final String splashSlotId = AdConfig.splashSlotId;

    @Before
    public void setUp() throws Exception {
        // App.onCreate has already run an init (or found one left by an earlier test): start over.
        AdSdkInitializer.getInstance().release();
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        // The user grants what the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AdConfig.appId = appId;
        AdConfig.splashSlotId = splashSlotId;
        AdSdkInitializer.getInstance().release();
        AdServerStandIn.setConfig(null);
        AdServerStandIn.stop();
    }

    @Test
    public void splashShowsCountsDownAndClosesIntoTheGame() throws Exception {
        ActivityController<SplashAdActivity> controller = startSplash();
        SplashAdActivity activity = controller.get();
        ViewGroup adView = (ViewGroup) activity.adContainer.getChildAt(0);
        assertEquals("AD", ((TextView) adView.getChildAt(0)).getText().toString());
        assertEquals("跳过 | 3", activity.skipButton.getText().toString());
        // The label counts down from 3, one step per second of looper time; two more seconds end
        // it and open the game.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("跳过 | 2", activity.skipButton.getText().toString());

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertOpensMainActivity(activity);
    }

    @Test
    public void priorPlatformOverItsDailyLimitGivesWayToAGeneralOne() throws Exception {
        // The shipped splash block: GDT prior with showNumber 5, Sigmob general. GDT has shown 5 times today.
        AdSDK.init(RuntimeEnvironment.getApplication(), AdConfig.appId);
        for (int i = 0; i < 5; i++) {
            ImpressionRecords.incrementRecord(HashUtils.hash("10001priority"));
        }
        ActivityController<SplashAdActivity> controller = startSplash();
        SplashAdActivity activity = controller.get();
        // The strategy's selected platform shows which one won; a Sigmob splash means the capped
        // GDT was passed over.
        assertTrue(SplashAdStrategy.getInstance().adController.getSelectedPlatform() instanceof SigmobSplashAd);
        ViewGroup adView = (ViewGroup) activity.adContainer.getChildAt(0);
        assertEquals(ViewGroup.VISIBLE, adView.getVisibility());
        assertEquals("AD", ((TextView) adView.getChildAt(0)).getText().toString());

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertOpensMainActivity(activity);
    }

    @Test
    public void splashClosedWhileHiddenIsReportedOnResume() throws Exception {
        ActivityController<SplashAdActivity> controller = startSplash();
        controller.pause();
        // The countdown runs out while the splash is paused, yet nothing is started; the close is
        // logged and the game opened only after resume.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("onAdClosed: 0"));
        assertOpensMainActivity(controller.get());
    }

    @Test
    public void blockWithNothingToShowEndsInTheGameWithOneError() throws Exception {
        // A block missing from the config, then one whose only (prior, then general) platform has
        // used up today's shows.
        AdServerStandIn.setConfig(LIMIT_CONFIG);
        AdConfig.appId = "SPLASH_LIMIT_APP";
        AdSDK.init(RuntimeEnvironment.getApplication(), AdConfig.appId);
        // One record each reaches showNumber 1. The "priority" key counts GDT in the prior list,
        // and the bare id counts Sigmob in the general list.
        ImpressionRecords.incrementRecord(HashUtils.hash("20001priority"));
        ImpressionRecords.incrementRecord(HashUtils.hash("20002"));
        // Each pair is a slot id and the error code its onAdError log line must carry.
        String[][] cases = {{"UNKNOWN_SPLASH_SLOT_ID", "200108"}, {"PRIOR_BLOCK", "200102"},
                {"GENERAL_BLOCK", "200109"}};
        // Expected errors build up across cases because the log is not cleared, so after each case
        // the whole logged list must match. A late second error from an earlier case would break
        // the match.
        List<String> errors = new ArrayList<>();
        for (String[] blockAndError : cases) {
            AdConfig.splashSlotId = blockAndError[0];
            ActivityController<SplashAdActivity> controller = startSplash();
            assertOpensMainActivity(controller.get());
            // One error per request: neither the preload timeout nor the dispatcher reports a second one.
            ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
            errors.add("onAdError: " + blockAndError[1]);
            List<String> logged = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SplashAdActivity.TAG)) {
                if (item.msg.startsWith("onAdError: ")) {
                    // Only the text before the first three-space gap is kept, leaving "onAdError:
                    // " and the code.
                    logged.add(item.msg.split("   ")[0]);
                }
            }
            assertEquals(errors, logged);
            // Each splash is torn down before the next case changes the slot id and starts
            // another.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void gdtSplashThatFailsToShowIsClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // The proxy records every listener call as its method name and arguments, so the last
        // callback can be checked without writing a listener.
        AdEventListener2 listener = (AdEventListener2) Proxy.newProxyInstance(AdEventListener2.class.getClassLoader(),
                new Class<?>[] {AdEventListener2.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        GdtSplashAd ad = new GdtSplashAd();
        ad.platformInfo = PlatformInfo.fromJson(new JSONObject(), true);
        ad.setContainer(new FrameLayout(activity));
        ad.load(activity, "1110000001", "gdt-secret", "5000000001", splashSlotId, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // The SDK throws when given no container to show in.
        ad.show(null, "5000000001", splashSlotId);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed show must end in a dismissal for the slot; Arrays.toString renders the
        // arguments as [slot, 2].
        assertEquals("onDismissedWithCode[" + splashSlotId + ", 2]", calls.get(calls.size() - 1));
    }

    /** Starts the splash and waits (bounded) for the config, fetched on a background thread, to start the ad. */
    private static ActivityController<SplashAdActivity> startSplash() throws Exception {
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class).setup();
        ViewGroup container = controller.get().adContainer;
        long deadline = System.currentTimeMillis() + 10000;
        // The first child in adContainer means the config arrived and an ad view was added. Each
        // round sleeps for the fetch thread, then runs what it posted.
        while (container.getChildCount() == 0) {
            if (System.currentTimeMillis() > deadline) {
                fail("splash not started");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    private static void assertOpensMainActivity(SplashAdActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SplashAdActivity.TAG)) {
            // Matched by prefix, because logged messages may carry more text after the part a test
            // names.
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }
}
