/*
 * Robolectric tests for AdConfigLoader2 and for HttpClientConfig requests against AdServerStandIn,
 * with a plain Application. load sets the app id, asks the singleton loader for one block with the
 * flag true, and waits on Result's latch for up to 10 s. It returns whichever of onSuccess or
 * onFailure arrived. The tests check the parsed block and platform fields, that the first valid
 * config is still returned after the server has stopped, the body of an HTTP error status, and the
 * code given when no server is running.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigLoader2Test {

    /** Waits (bounded) for the loader's background answer. */
    static class Result implements ConfigCallback<AdConfig> {
        /**
         * A count of 1 lets either callback release await. A second answer would not change the
         * latch.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The field for the answer that did not come keeps its default: config stays null and code
         * stays 0.
         */
        AdConfig config;
        int code;

        @Override
        public void onSuccess(AdConfig config) {
            this.config = config;
            done.countDown();
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private static Result load(String appId, int adType, String blockId) throws InterruptedException {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), appId);
        Result result = new Result();
        AdConfigLoader2.getInstance().load(adType, blockId, true, result);
        return result.await();
    }

    @After
    public void stopServer() {
        AdServerStandIn.stop();
    }

    @Test
    public void configLoadsFromServerAndIsCached() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        AdConfig config = load("YOUR_APP_ID", 1, "YOUR_SPLASH_SLOT_ID").config;

        assertTrue(config.isValid());
        assertNull(config.getBlockInfo("NO_SUCH_BLOCK"));
        BlockInfo splash = config.getBlockInfo("YOUR_SPLASH_SLOT_ID");
        PlatformInfo gdt = splash.getPriorPlatforms().get(0);
        assertEquals("GDT", gdt.getName());
        assertTrue(gdt.isPrior());
        assertEquals("5000000001", gdt.getThirdBlockId());
        assertEquals(5, gdt.getShowNumber());
        PlatformInfo sigmob = splash.getGeneralPlatforms().get(0);
        assertEquals("Sigmob", sigmob.getName());
        assertFalse(sigmob.isPrior());
        assertEquals("6001", sigmob.getAppSecret());
        assertEquals(3, config.getBlockInfo("YOUR_REWARD_SLOT_ID").getAdType());

        // The first valid config is kept: with the server gone, the next load still gets it.
        AdServerStandIn.stop();
        // assertSame requires the identical object, which a fresh fetch and parse could not
        // return.
        assertSame(config, load("YOUR_APP_ID", 3, "YOUR_REWARD_SLOT_ID").config);
    }

    @Test
    public void errorStatusIsAnsweredWithItsBody() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication(), "YOUR_APP_ID");
        // The URL is built from the configured server URL, so the request reaches the running
        // server at a path it does not serve.
        String url = HttpClientConfig.getInstance().getServerUrl() + "no-such-path";
        HttpResponse response = HttpClientConfig.getInstance().newRequest(
                new RequestSpec(HttpRequest.HttpMethod.POST, url).setBody(new StringBody("{}"))).execute();
        assertEquals(404, response.getCode());
        // The body of the error response is still read, and it must mention the status.
        assertTrue(response.getContent().contains("404"));
    }

    @Test
    public void unreachableServerGives200103() throws Exception {
        // No server is started in this test, and the new app id has no cached config to fall back
        // on, so the loader must fail with 200103.
        Result result = load("APP_WHILE_SERVER_DOWN", 1, "YOUR_SPLASH_SLOT_ID");
        assertNull(result.config);
        assertEquals(200103, result.code);
    }
}
