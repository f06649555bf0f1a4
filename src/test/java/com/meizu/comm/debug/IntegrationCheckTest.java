/*
 * Runs the MZAdsDebugger integration check under Robolectric and judges it only by the messages
 * logged under MZAdsDebugger.TAG_DEBUG. One test drives the check through CheckerService. The
 * other first takes one permission out of the app's package info, then calls
 * MZAdsDebugger.initialize and startCheck. Both wait in awaitCutting30sWait, which interrupts the
 * checker thread's timed wait so the check runs without its delay, then search the joined log
 * text. Static state in MZAdsDebugger, DebugReporter and PermissionChecker is cleared before each
 * test.
 */
package com.meizu.comm.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * The plain Application replaces the app's own Application class, so no app startup code runs
 * before these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegrationCheckTest {
    /**
     * Each name must appear in a success line; the loop passes the name as the assertion message,
     * so a failure says which one is missing.
     */
    private static final String[] VENDORS = {"CoreAds", "Baidu", "GDT", "Toutiao", "Mintegral", "Sigmob", "Uniplay"};

    @Before
    public void resetCheckState() {
        // With checkFinished still true from an earlier run, the wait in
        // reportsAPermissionTheAppLacks would end at once, before this run's check has logged
        // anything.
        MZAdsDebugger.appContext = null;
        DebugReporter.checkFinished = false;
        PermissionChecker.undetectedDangerousPermissions.clear();
        PermissionChecker.undetectedNormalPermissions.clear();
    }

    @Test
    public void serviceChecksTheAppAndFinishes() {
        ServiceController<CheckerService> controller = Robolectric.buildService(CheckerService.class).create();
        // This is checked after create and before startCommand, so the service must enter the
        // foreground in onCreate.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        // The platform rejects a foreground notification without a small icon.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon());
        controller.startCommand(0, 1);

        // The wait needs both the self-stop and the completion line, so the log assertions below
        // do not run while the service is still working.
        awaitCutting30sWait(() -> shadowOf(controller.get()).isStoppedBySelf() && debugLog().contains("所有接入检测任务均已完成！"));

        String log = debugLog();
        for (String vendor : VENDORS) {
            assertTrue(vendor, log.contains("广告商（" + vendor + "）检测成功！"));
        }
        // The app has AndroidX and no support library.
        assertTrue(log.contains("您当前接入的支持库为AndroidX版本"));
        assertTrue(log.contains("应用名称：H5 Game"));
        assertTrue(log.contains("必需权限接入成功："));
        assertTrue(log.contains("所有接入检测任务均已完成！"));
    }

    @Test
    public void reportsAPermissionTheAppLacks() {
        Application app = RuntimeEnvironment.getApplication();
        // The array is edited in place on the package info the shadow package manager returns, so
        // the checker reads the changed list.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app's manifest without READ_PHONE_STATE, which the CoreAds file lists.
        String[] requested = info.requestedPermissions;
        for (int i = 0; i < requested.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(requested[i])) {
                // The entry is overwritten, not removed, so the array keeps its length.
                requested[i] = "removed";
            }
        }

        MZAdsDebugger.initialize(app);
        MZAdsDebugger.startCheck();
        awaitCutting30sWait(() -> DebugReporter.checkFinished);

        String log = debugLog();
        assertTrue(log.contains("缺少以下必需权限："));
        // Each missing permission is logged on its own line with a four-space indent; INTERNET is
        // still requested, so it must not be listed.
        assertTrue(log.contains("    " + Manifest.permission.READ_PHONE_STATE));
        assertFalse(log.contains("    " + Manifest.permission.INTERNET));
    }

    /** Interrupts the checker's 30 s sleep (on interruption it runs the check at once) and waits, bounded, for done. */
    private static void awaitCutting30sWait(BooleanSupplier done) {
        // The 20 s bound is shorter than the 30 s wait, so a check that is not cut short fails the
        // assertion.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("check did not finish", System.currentTimeMillis() < deadline);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // A thread is interrupted only if its name starts with InspectorTask, it is in a
                // timed wait, and a DebugReporter frame is on its stack. Threads waiting anywhere
                // else are left alone.
                if (t.getName().startsWith("InspectorTask") && t.getState() == Thread.State.TIMED_WAITING
                        && stackHas(t, DebugReporter.class.getName())) {
                    t.interrupt();
                }
            }
            try {
                // The scan repeats every 20 ms, because the checker may enter its wait only after
                // an earlier scan.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean stackHas(Thread t, String className) {
        for (StackTraceElement e : t.getStackTrace()) {
            // The prefix match also catches DebugReporter's nested and anonymous classes, such as
            // DebugReporter$1.
            if (e.getClassName().startsWith(className)) return true;
        }
        return false;
    }

    private static String debugLog() {
        StringBuilder sb = new StringBuilder();
        // Only the messages are kept, one per line, so a contains check matches text within any
        // single message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MZAdsDebugger.TAG_DEBUG)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
