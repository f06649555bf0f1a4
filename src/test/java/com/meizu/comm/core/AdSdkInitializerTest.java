/*
 * Robolectric tests for AdSDK.init, the session tracking in AdSdkInitializer, and
 * ActivityLifecycleManager's per-activity listeners. Each test releases the initializer before and
 * after it runs, and runs against AdServerStandIn. Sessions are checked through the reports the
 * server receives, matched by eventCode, sessionId and the app's appId. The first test moves the
 * main looper clock forward: 61 s in the background must end the session with a 99 report and give
 * a new session with a 98 report on return, while 30 s must keep the session.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.meizu.ads.AdSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.h5game.callback.AdConfig;
import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdSdkInitializerTest {
    /**
     * An instance field is enough because JUnit creates a new test instance for each test.
     */
    private int successes;

    @Before
    public void setUp() throws Exception {
        // App.onCreate has already run an init (or found one left by an earlier test): start over.
        AdSdkInitializer.getInstance().release();
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AdSdkInitializer.getInstance().release();
        AdServerStandIn.stop();
    }

    @Test
    public void initStartsASessionThatEndsAfterAMinuteInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSDK.InitCallback callback = new AdSDK.InitCallback() {
            @Override
            public void onSuccess() {
                successes++;
            }

            @Override
            public void onError(int code, String message) {
                fail(code + " " + message);
            }
        };
        // init is called twice with the same callback, and both calls must have reported success
        // by the assert that follows, which runs without any idling.
        AdSDK.init(app, AdConfig.appId, callback);
        AdSDK.init(app, AdConfig.appId, callback);
        assertEquals(2, successes);
        String firstSession = AppContextHolder.sessionId;
        awaitReport("98", firstSession);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        // Advances the main looper clock by 61 s, which runs the delayed work queued after the
        // activity went to the background.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        awaitReport("99", firstSession);

        activity.restart().resume();
        // Returning after more than a minute must give a new session id, and that session must be
        // reported in turn.
        assertNotEquals(firstSession, AppContextHolder.sessionId);
        awaitReport("98", AppContextHolder.sessionId);

        // A shorter stay in the background keeps the session.
        String secondSession = AppContextHolder.sessionId;
        activity.pause().stop();
        // 30 s is less than the minute, so returning must keep secondSession.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        activity.restart().resume();
        assertEquals(secondSession, AppContextHolder.sessionId);
    }

    @Test
    public void activityListenerGoesWithItsDestroyedActivity() {
        AdSDK.init(RuntimeEnvironment.getApplication(), AdConfig.appId);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        List<ActivityLifecycleManager.LifecycleEvent> events = new ArrayList<>();
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        // Only ON_DESTROY is subscribed, so the single recorded event also shows that no other
        // event was delivered.
        manager.addActivityListener(activity.get(),
                EnumSet.of(ActivityLifecycleManager.LifecycleEvent.ON_DESTROY), events::add);

        activity.pause().stop().destroy();
        assertEquals(Collections.singletonList(ActivityLifecycleManager.LifecycleEvent.ON_DESTROY), events);
        // activityListeners is read directly: once the activity is destroyed, its entry must be
        // gone.
        assertFalse(manager.activityListeners.containsKey(activity.get()));
    }

    /** Reports go out on the background pool: wait (bounded) for one with this event and session. */
    private static void awaitReport(String eventCode, String sessionId) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String text : AdServerStandIn.getReports()) {
                JSONObject report = new JSONObject(text);
                // All three fields must match, so reports from another session or app id are never
                // taken for this one.
                if (eventCode.equals(report.optString("eventCode")) && sessionId.equals(report.optString("sessionId"))
                        && AdConfig.appId.equals(report.optString("appId"))) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        fail("no report " + eventCode + " for session " + sessionId);
    }
}
