package com.meizu.comm.core;

/**
 * Creates platform adapters for config entries and hands out shared components by type
 * (3: the video play controller).
 */
public final class PlatformFactory {
    private static final PlatformFactory INSTANCE = new PlatformFactory();

    private static final VideoAdManager videoPlayController = new VideoAdManager();

    public static PlatformFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the reward video adapter of a config entry's network name (a "_V<n>" version suffix
     * aside); null for an unknown name or a network whose SDK is not available.
     */
    public BaseRewardVideoAdapter createRewardVideoAdapter(String name) {
        String sdkName = new VersionedName(name).getName();
        if (sdkName != null && sdkName.endsWith("_V")) {
            sdkName = sdkName.substring(0, sdkName.length() - 2);
        }
        BaseRewardVideoAdapter adapter;
        if ("Baidu".equals(sdkName)) {
            adapter = new BaiduRewardVideoAdapter();
        } else if ("GDT".equals(sdkName)) {
            adapter = new GdtRewardVideoAdapter();
        } else if ("Mintegral".equals(sdkName)) {
            adapter = new MintegralRewardVideoAdapter();
        } else if ("Sigmob".equals(sdkName)) {
            adapter = new SigmobVideoAdapter();
        } else if ("Toutiao".equals(sdkName)) {
            adapter = new ToutiaoVideoAdapter();
        } else if ("Uniplay".equals(sdkName)) {
            adapter = new UniplayVideoAdapter();
        } else {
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
