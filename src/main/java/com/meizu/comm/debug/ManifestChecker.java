/*
 * Answers questions about the calling app's own manifest and permissions through PackageManager.
 * Each component check fetches the package info for the context's package with one component flag.
 * It then searches the returned list for an exact match on the fully qualified class name. A
 * failed lookup or an absent list gives false, and the context must not be null except in
 * canInstallPackages.
 */
package com.meizu.comm.debug;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.meizu.comm.debug.bean.Pair;

public class ManifestChecker {
    /**
     * Callable only on API 26 and later, where canRequestPackageInstalls exists. It returns false
     * for a null context.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean canInstallPackages(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.canRequestPackageInstalls();
    }

    /**
     * Compares the Pair's key with each declared provider's name, and a null key never matches.
     */
    public static boolean hasProvider(Context context, final Pair provider) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                // The GET_PROVIDERS flag is needed for packageInfo.providers to be filled. Without
                // it the array is null and the check returns false.
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null && packageInfo.providers != null) {
                for (ProviderInfo providerInfo : packageInfo.providers) {
                    if (provider.getKey() != null && provider.getKey().equals(providerInfo.name)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean hasActivity(Context context, final String activityClass) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null && packageInfo.activities != null) {
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    if (activityClass != null && activityClass.equals(activityInfo.name)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean hasService(Context context, final String serviceClass) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null && packageInfo.services != null) {
                for (ServiceInfo serviceInfo : packageInfo.services) {
                    if (serviceClass != null && serviceClass.equals(serviceInfo.name)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean hasReceiver(Context context, final String receiverClass) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null && packageInfo.receivers != null) {
                for (ActivityInfo receiver : packageInfo.receivers) {
                    // Here the null test is on the receiver's name, so a null receiverClass finds
                    // no match.
                    if (receiver.name != null && receiver.name.equals(receiverClass)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean hasPermission(Context context, final String permission) {
        // On API 26 and later, REQUEST_INSTALL_PACKAGES is answered by canInstallPackages rather
        // than checkPermission. Every other permission, and this one on older releases, is checked
        // with checkPermission against this package.
        if (permission.equals("android.permission.REQUEST_INSTALL_PACKAGES") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return canInstallPackages(context);
        }
        // permission must not be null, because equals is called on it before this line.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
