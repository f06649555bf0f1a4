/*
 * Reads the current process name from system services. It also reads screen facts from the
 * context's resources: width and height in pixels, width in density-independent pixels, and
 * orientation.
 */
package com.meizu.comm.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /**
     * The current process's name; the package name when it can't be found, never null.
     */
    public static String getProcessName(Context context) {
        String name = null;
        // From Android P the framework gives the name directly. Older versions scan the running
        // processes for the one whose pid matches this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If the service is missing or the process list is null, name stays null and the
            // package name is returned below.
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null ? context.getPackageName() : name;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // Pixels divided by density give dp. For example, a screen 1080 px wide at density 3.0 is
        // 360 dp.
        return metrics(context).widthPixels / metrics(context).density;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape(Context context) {
        // Any orientation value other than landscape, including undefined, counts as not
        // landscape.
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }
}
