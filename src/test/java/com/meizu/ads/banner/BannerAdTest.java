/*
 * Runs the app's main activity under Robolectric, against an ad server started before each test,
 * and checks two banner paths. In the first, a configured block is shown exactly once and its
 * placeholder text is visible. In the second, a block missing from the config ends in a logged
 * no-ad error. The config arrives on a background thread, so each test polls with waitFor, which
 * drains the main looper between checks.
 */
package com.meizu.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.comm.core.ImpressionRecord;
import com.meizu.comm.core.ImpressionRecords;
import com.ralnoren.h5game.App;
import com.ralnoren.h5game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.h5game.callback.AdConfig;
import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BannerAdTest {
    /**
     * Kept so that tearDown can destroy the activity the test built. It stays null if the test
     * failed before building one.
     */
    private ActivityController<MainActivity> controller;

    interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds; the config comes on a background thread. */
    private static void waitFor(Condition condition) throws InterruptedException {
        // The wait lasts ten seconds at most. waitFor returns when the condition holds or the time
        // runs out, and the caller's assert reports a timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs main-thread work queued after the final check, so posted UI updates
        // have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsPlaceholder(View view) {
        // Searches the view tree depth first for a TextView reading AD. isShown is true only when
        // the view and all its ancestors are visible and attached.
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsPlaceholder(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Before
    public void startServer() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // The banner block id is a static field shared by every test. Restoring it keeps a changed
        // value from leaking into the next test.
        AdConfig.bannerBlockId = "YOUR_BANNER_SLOT_ID";
        AdServerStandIn.stop();
    }

    @Test
    public void mainActivityShowsBannerInGameBanner() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();

        // onAdDisplay counts the block's show just before it calls BannerCallback.onAdShow.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ImpressionRecords.getRecord(AdConfig.bannerBlockId) != null;
            }
        });

        ImpressionRecord shows = ImpressionRecords.getRecord(AdConfig.bannerBlockId);
        assertNotNull("onAdShow not reached", shows);
        // The count must be exactly one. A count of 2 would mean the block was shown twice for
        // this single activity.
        assertEquals(1, shows.getCount());
        assertTrue(showsPlaceholder(activity.bannerContainer));
    }

    @Test
    public void blockMissingFromConfigGivesNoAd200106() throws Exception {
        AdConfig.bannerBlockId = "NO_SUCH_BANNER_BLOCK";
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        final String expected = "Banner error200106 Unknown blockId NO_SUCH_BANNER_BLOCK";
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // The error can only be seen through the log line with tag zzz. The message must
                // match in full, including the code and the block id.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zzz")) {
                    if (expected.equals(item.msg)) {
                        return true;
                    }
                }
                return false;
            }
        });

        // The logs are read again after the wait, because waitFor also returns on timeout.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zzz")) {
            logged |= expected.equals(item.msg);
        }
        assertTrue("BannerCallback.onNoAd(200106) not reached", logged);
    }
}
