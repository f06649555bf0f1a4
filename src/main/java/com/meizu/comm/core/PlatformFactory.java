package com.meizu.comm.core;

import java.util.ArrayList;
import java.util.List;

import com.meizu.ads.nativead2.ExpressNativeAd;

/**
 * Creates platform adapters for config entries and hands out shared components by type
 * (3: the video play controller).
 */
public final class PlatformFactory {
    /**
     * Created eagerly; all callers share this factory.
     */
    private static final PlatformFactory INSTANCE = new PlatformFactory();

    /**
     * Static, so getComponent(3) gives every caller the same controller and its kept adapters.
     */
    private static final VideoAdManager videoPlayController = new VideoAdManager();

    public static PlatformFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The banner adapter for a config entry, by its network name; null for a network without a
     * banner adapter or whose SDK is not in the app.
     */
    public ExpiringPlatform create(PlatformInfo info) {
        BaseAdProvider provider;
        // A switch on a null String throws NullPointerException, so the name must be non-null;
        // fromJson never yields null.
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
            // Names match case-sensitively; "gdt" gets no adapter.
            default:
                return null;
        }
        // Checked before wrapping, so no ExpiringPlatform is made for a network whose SDK is
        // missing.
        if (!provider.isAvailable()) {
            return null;
        }
        // The entry goes to the wrapper after construction, not to the provider directly.
        ExpiringPlatform platform = new ExpiringPlatform(provider);
        platform.setAdInfo(info);
        return platform;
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
        // Unlike the other methods, this checks whether the SDK was initialised, not merely
        // whether it is present.
        if (!adapter.isSdkInitialized()) {
            return null;
        }
        // Only an adapter that is returned gets the config.
        adapter.setConfig(info);
        return adapter;
    }

    /**
     * The interstitial adapter for a config entry's name; null for an unknown name or when the
     * network's SDK is not available.
     */
    public BaseInterstitial createInterstitial(String name) {
        BaseInterstitial adapter;
        // A null name becomes the empty string, which falls to default and returns null instead of
        // throwing.
        switch (name == null ? "" : name) {
            case "Baidu":
                adapter = new BaiduInterstitial();
                break;
            case "GDT":
                adapter = new GdtInterstitial();
                break;
            // The "_Video" names choose a video interstitial of the same network.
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
     * Makes the reward video adapter of a config entry's network name (a "_V<n>" version suffix
     * aside); null for an unknown name or a network whose SDK is not available.
     */
    public BaseRewardVideoAdapter createRewardVideoAdapter(String name) {
        // If VersionedName leaves a trailing "_V", e.g. "GDT_V", the next step cuts it to "GDT".
        String sdkName = new VersionedName(name).getName();
        if (sdkName != null && sdkName.endsWith("_V")) {
            sdkName = sdkName.substring(0, sdkName.length() - 2);
        }
        BaseRewardVideoAdapter adapter;
        // The constant is on the left, so a null sdkName reaches the else branch.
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
        // 3 is the only type with a component.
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
        // Checked before platformInfo is set, so a rejected adapter never holds the entry.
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
        // A new list on every call, in the order GDT, then Sigmob.
        List<String> names = new ArrayList<>();
        // Needs AppContextHolder.context set before this call; the Sigmob check takes no context.
        if (GdtSdkHelper.isAvailable(AppContextHolder.context)) {
            names.add("GDT");
        }
        if (SigmobSdkManager.isAvailable()) {
            names.add("Sigmob");
        }
        return names;
    }
}
