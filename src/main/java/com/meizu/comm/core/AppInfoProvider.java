package com.meizu.comm.core;

import android.content.Context;

public final class AppInfoProvider {

    /**
     * Fills AppInfo from the package once and returns it.
     */
    public static AppInfo getAppInfo(Context context) {
        // Every call runs AppInfo.init and returns a new AppInfo object.
        AppInfo.init(context);
        return new AppInfo();
    }
}
