package com.meizu.comm.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates platform adapters for config entries and hands out shared components by type
 * (3: the video play controller).
 */
public final class PlatformFactory {
    private static final PlatformFactory INSTANCE = new PlatformFactory();

    private static final VideoPlayController videoPlayController = new VideoPlayController() {
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }
    };

    public static PlatformFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a type with no component.
     */
    public static Object getComponent(int type) {
        if (type == 3) {
            return videoPlayController;
        }
        return null;
    }

    /**
     * The splash adapter for a config entry: "GDT" or "Sigmob". Null for another name or when the
     * network's SDK is not in the app.
     */
    public AdPlatform createPlatform(PlatformInfo info) {
        AdPlatform platform;
        if ("GDT".equals(info.getName())) {
            platform = new GdtSplashAd();
        } else if ("Sigmob".equals(info.getName())) {
            platform = new SigmobSplashAd();
        } else {
            return null;
        }
        if (!platform.isSdkAvailable()) {
            return null;
        }
        platform.platformInfo = info;
        return platform;
    }

    /**
     * The splash networks whose SDK is in the app.
     */
    public List<String> getPlatformList() {
        List<String> names = new ArrayList<>();
        if (GdtSdkHelper.isAvailable(AppContextHolder.context)) {
            names.add("GDT");
        }
        if (SigmobSdkManager.isAvailable()) {
            names.add("Sigmob");
        }
        return names;
    }
}
