package app.h5game.callback;

public final class AdConfig {

    public static String appId = "YOUR_APP_ID";
    public static String splashSlotId = "YOUR_SPLASH_SLOT_ID";

    public static String bannerSlotId = "YOUR_BANNER_SLOT_ID";
    public static String interstitialSlotId = "YOUR_INTERSTITIAL_SLOT_ID";
    public static String rewardSlotId = "YOUR_REWARD_SLOT_ID";

}
