package com.ralnoren.h5game.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private final List<Intent> commands = new ArrayList<>();

    @Test
    public void servesGamePageAtBroadcastHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Receives the service's commands as MainActivity's ServiceController does.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.add(intent);
            }
        }, new IntentFilter("com.example.andserver.receiver"), Context.RECEIVER_NOT_EXPORTED);
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        try {
            String host = awaitCommand(1).getStringExtra("MESSAGE_KEY");
            assertNotNull(host);

            HttpURLConnection page = get(host, "index.html");
            assertEquals(200, page.getResponseCode());
            assertEquals(read(app.getAssets().open("web/index.html")), read(page.getInputStream()));
            assertEquals(404, get(host, "missing.html").getResponseCode());

            // A second start while running (MainActivity created again) re-sends the host.
            commands.clear();
            service.startCommand(0, 2);
            assertEquals(host, awaitCommand(1).getStringExtra("MESSAGE_KEY"));
        } finally {
            service.destroy();
            awaitCommand(4);
        }
    }

    /** Idles the main looper until the service's command {@code cmd} arrives; the server runs on real threads. */
    private Intent awaitCommand(int cmd) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : commands) {
                if (intent.getIntExtra("CMD_KEY", 0) == cmd) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no command " + cmd + " within 10 s; got " + commands);
    }

    private static HttpURLConnection get(String host, String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":8080/" + page).openConnection();
        connection.setConnectTimeout(5_000);
        connection.setReadTimeout(5_000);
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
