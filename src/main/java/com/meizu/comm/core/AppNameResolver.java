package com.meizu.comm.core;

import android.content.Context;

/**
 * The app name the Toutiao SDK is initialised with: the application's label.
 */
public final class AppNameResolver {

    public static String resolve(Context context) {
        // loadLabel falls back to the package name when the app sets no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
