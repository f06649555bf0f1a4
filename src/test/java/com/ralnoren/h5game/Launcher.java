/*
 * Keeps the app running under Robolectric for a set time, acting as the device that hosts it.
 * Before the test, the ad server is started on the port from the manifest's ad_server_url
 * meta-data. The test builds the splash and grants whatever permissions it asks for. It then
 * loops: it advances the main looper, turns a recorded start of MainActivity into a built
 * MainActivity, builds or re-commands CoreService for each recorded service start, and prints each
 * new URL the game WebView loads. When time runs out, it destroys what it built.
 */
package com.ralnoren.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralnoren.h5game.service.CoreService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import standin.adserver.AdServerStandIn;

/**
 * Starts the app as a device would and keeps it up for -Dlaunch.seconds (default 60):
 * mvn test -Dtest=Launcher -Dlaunch.seconds=N -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Robolectric creates App before the test body, and App reports at once: the ad server must be up first. */
    @BeforeClass
    public static void startAdServer() throws Exception {
        // The manifest path is relative, so it resolves against the working directory and the test
        // must run from the module root.
        NodeList metaData = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("meta-data");
        for (int i = 0; i < metaData.getLength(); i++) {
            Element item = (Element) metaData.item(i);
            if ("ad_server_url".equals(item.getAttribute("android:name"))) {
                // URI.getPort gives -1 when the URL names no port explicitly.
                AdServerStandIn.start(URI.create(item.getAttribute("android:value")).getPort());
            }
        }
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashAdActivity> splash = Robolectric.buildActivity(SplashAdActivity.class).setup();
        // Long.getLong reads the launch.seconds system property; with the default of 60, the loop
        // runs for 60000 ms.
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 60) * 1000;

        // The user allows the permissions the splash asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        // The request is null when the splash made no permission request.
        if (request != null) {
            // The permissions are granted on the shadow application before the callback, so any
            // check the activity makes in onRequestPermissionsResult sees them granted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        ActivityController<MainActivity> main = null;
        ServiceController<CoreService> service = null;
        String shownUrl = null;
        while (System.currentTimeMillis() < end) {
            // The main looper's clock follows the wall clock, so delayed work runs on time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent activity = shadowOf(app).getNextStartedActivity();
            // Only a start of MainActivity is acted on; any other started activity is taken from
            // the queue and dropped.
            if (activity != null && new ComponentName(app, MainActivity.class).equals(activity.getComponent())) {
                splash.pause().stop().destroy();
                main = Robolectric.buildActivity(MainActivity.class, activity).setup();
            }
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                // The first start builds and creates the service. Later starts reuse it with the
                // new intent, as a running service gets another onStartCommand.
                service = service == null
                        ? Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1)
                        : service.withIntent(started).startCommand(0, 1);
            }
            if (main != null) {
                String url = shadowOf(main.get().webView).getLastLoadedUrl();
                // A URL is printed only when it differs from the last one, so polling does not
                // repeat lines.
                if (url != null && !url.equals(shownUrl)) {
                    shownUrl = url;
                    System.out.println("Launcher: game page " + url);
                }
            }
            // The real sleep gives background threads, such as the ad server, time to work between
            // looper steps.
            Thread.sleep(50);
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }
}
