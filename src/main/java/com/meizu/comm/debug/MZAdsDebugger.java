/*
 * Keeps a static application context for the checkers and starts the access check through
 * DebugReporter.
 */
package com.meizu.comm.debug;

import android.content.Context;

public class MZAdsDebugger {
    public static final String TAG_DEBUG = "MZ_ADS_DEBUG";

    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void initialize(Context context) {
        // Stores the application context, not the passed component, so no service or activity is
        // held.
        appContext = context.getApplicationContext();
    }

    public static void startCheck() {
        DebugReporter.runAccessCheck();
    }

}
