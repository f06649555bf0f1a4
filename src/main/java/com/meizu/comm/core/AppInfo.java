/*
 * Collects the host app's label, package name, version, install time and an advertising identifier
 * into static fields once, guarded by initialized. The package and identifier lookups share one
 * try that swallows any Throwable, so fields after a failing step keep their defaults, while
 * cacheDir, filesDir and initialized are still set. init returns true in every case.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String appName = "";
    public static String versionName = "";
    public static String packageName = "";
    public static long versionCode;
    public static long firstInstallTime;
    public static String oaid = "";

    public static String cacheDir;
    public static String filesDir;

    public static boolean initialized;

    public static boolean init(Context ctx) {
        if (!initialized) {
            final PackageManager pm = ctx.getPackageManager();
            try {
                appName = ctx.getApplicationInfo().loadLabel(pm).toString();
                packageName = ctx.getPackageName();
                PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);

                versionName = pi.versionName;
                versionCode = pi.versionCode;
                firstInstallTime = pi.firstInstallTime;

                IdentifierManager idm = new IdentifierManager(ctx);
                // Can store null in place of the empty default when the identifier provider could
                // not be reached.
                oaid = idm.getOaid();
            } catch (Throwable e) {

            }
            // DeviceInfo builds its UUID file path from filesDir, so init has to run before those
            // methods.
            cacheDir = ctx.getCacheDir().getAbsolutePath();
            filesDir = ctx.getFilesDir().getAbsolutePath();
            initialized = true;
        }
        return true;
    }
}
