package com.meizu.comm.core;

import com.meizu.ads.nativead2.ExpressNativeAd;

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
     * The banner adapter for a config entry, by its network name; null for a network without a
     * banner adapter or whose SDK is not in the app.
     */
    public ExpiringPlatform create(PlatformInfo info) {
        BaseAdProvider provider;
        switch (info.getName()) {
            case "Baidu":
                provider = new BaiduBannerAdapter();
                break;
            case "GDT":
                provider = new GdtBannerAdapter();
                break;
            case "Mintegral":
                provider = new MintegralBannerAdapter();
                break;
            case "Toutiao":
                provider = new ToutiaoBannerAd();
                break;
            default:
                return null;
        }
        if (!provider.isAvailable()) {
            return null;
        }
        provider.setAdInfo(info);
        return new ExpiringPlatform(provider);
    }

    /**
     * The express native adapter for a config entry, by its network name, configured by it; null
     * for a network without one or whose SDK is not in the app.
     */
    public AbstractNativeAdAdapter<ExpressNativeAd> createNativeAdapter(PlatformInfo info) {
        AbstractNativeAdAdapter<ExpressNativeAd> adapter;
        switch (info.getName()) {
            case "GDT":
                adapter = new GdtExpressNativeAdAdapter();
                break;
            case "Mintegral":
                adapter = new MintegralExpressNativeAdAdapter();
                break;
            default:
                return null;
        }
        if (!adapter.isSdkInitialized()) {
            return null;
        }
        adapter.setConfig(info);
        return adapter;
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
}
