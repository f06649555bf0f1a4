package com.meizu.comm.core;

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
     * The interstitial adapter for a config entry's name; null for an unknown name or when the
     * network's SDK is not available.
     */
    public BaseInterstitial createInterstitial(String name) {
        BaseInterstitial adapter;
        switch (name == null ? "" : name) {
            case "Baidu":
                adapter = new BaiduInterstitial();
                break;
            case "GDT":
                adapter = new GdtInterstitial();
                break;
            case "GDT_Video":
                adapter = new GdtVideoInterstitial();
                break;
            case "Mintegral":
                adapter = new MintegralInterstitial();
                break;
            case "Mintegral_Video":
                adapter = new MintegralInterstitialVideo();
                break;
            case "Sigmob":
                adapter = new SigmobInterstitial();
                break;
            case "Toutiao":
                adapter = new Toutiao2InterstitialAd();
                break;
            case "Toutiao_Video":
                adapter = new ToutiaoVideoAd();
                break;
            case "Uniplay":
                adapter = new UniplayInterstitialAd();
                break;
            default:
                return null;
        }
        return adapter.isAvailable() ? adapter : null;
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
