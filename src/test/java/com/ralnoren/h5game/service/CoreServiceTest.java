/*
 * Checks that MainActivity requests CoreService and then loads a page that the service's local
 * HTTP server serves. Robolectric only records the start request, so the test builds the service
 * from the recorded intent. It polls up to 10 s for the WebView's first URL, then fetches that URL
 * over a real connection and compares the body with the web/index.html asset. It also expects a
 * 404 for an unknown file. Teardown runs in finally, so it happens even when an assertion fails.
 */
package com.ralnoren.h5game.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralnoren.h5game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void mainActivityLoadsTheGamePageItsServerServes() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Robolectric records the start request; the host starts the service it names.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(CoreService.class.getName(), start.getComponent().getClassName());
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, start)
                .create().startCommand(0, 1);
        try {
            // The server runs on real threads; its host reaches the WebView through the broadcast.
            long deadline = System.currentTimeMillis() + 10_000;
            String url;
            while ((url = shadowOf(activity.webView).getLastLoadedUrl()) == null) {
                assertTrue("no page loaded within 10 s", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The page is expected on the loopback address, port 8080.
            assertEquals("http://127.0.0.1:8080/index.html", url);

            // get only configures the connection; the request goes out when getResponseCode or
            // getInputStream is first called.
            HttpURLConnection page = get(url);
            assertEquals(200, page.getResponseCode());
            // Both bodies go through read, so both are decoded as UTF-8 before comparing.
            assertEquals(read(activity.getAssets().open("web/index.html")), read(page.getInputStream()));
            // getResponseCode reports 404 without throwing, unlike getInputStream on an error
            // response.
            assertEquals(404, get(url.replace("index.html", "missing.html")).getResponseCode());
        } finally {
            main.pause().stop().destroy();
            service.destroy();
        }
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The 5 s connect and read limits stop a server that does not answer from hanging the
        // test.
        connection.setConnectTimeout(5_000);
        connection.setReadTimeout(5_000);
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        // The caller's stream is closed here, whether it is the asset or the response body.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The stream is copied 4096 bytes at a time until read returns -1 at its end.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
