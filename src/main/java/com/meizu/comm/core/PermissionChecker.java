/*
 * Asks the manifest checker about the permissions the SDK uses. Four methods each return true or
 * false for one required permission. checkOptionalPermissions goes through two optional
 * permissions and logs a warning for each one that is absent. It returns nothing, so it never
 * stops the caller.
 */
package com.meizu.comm.core;

import android.Manifest;
import android.content.Context;

import com.meizu.comm.debug.ManifestChecker;

/**
 * The permissions the SDK needs or likes to have; results are only logged by the caller.
 */
public final class PermissionChecker {
    private static final String TAG = "MeiZuAds_PermissionChecker";

    public static boolean hasInternetPermission(Context context) {
        return ManifestChecker.hasPermission(context, Manifest.permission.INTERNET);
    }

    public static boolean hasNetworkStatePermission(Context context) {
        return ManifestChecker.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return ManifestChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasWriteExternalStoragePermission(Context context) {
        return ManifestChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Logs the optional permissions that are missing.
     */
    public static void checkOptionalPermissions(Context context) {
        // These two are only warned about. A missing one is reported, and nothing else happens.
        String[] optional = {Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.WAKE_LOCK};
        for (String permission : optional) {
            // Each permission is checked on its own, so every missing one gets a separate warning
            // line naming it.
            if (!ManifestChecker.hasPermission(context, permission)) {
                AdLog.warn(TAG, "Optional permission missing: " + permission);
            }
        }
    }
}
