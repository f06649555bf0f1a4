package com.meizu.comm.core;

import android.content.Context;

import com.meizu.comm.debug.ClassUtils;

/**
 * Tells whether the Uniplay SDK is in the app.
 */
public final class AdAvailability {

    public static boolean isAvailable(Context context) {
        // Checked by class name only; context is not used.
        return ClassUtils.classExists("com.uniplay.adsdk.VideoAd");
    }
}
