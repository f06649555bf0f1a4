/*
 * Static, writable holders for the ad app id and the splash, banner, interstitial and reward video
 * slot ids; the splash callback reads splashSlotId when it builds the splash ad.
 */
package app.h5game.callback;

public final class AdConfig {

    public static String appId = "YOUR_APP_ID";
    public static String splashSlotId = "YOUR_SPLASH_SLOT_ID";

    public static String bannerBlockId = "YOUR_BANNER_SLOT_ID";
    public static String interstitialBlockId = "YOUR_INTERSTITIAL_SLOT_ID";
    public static String rewardVideoBlockId = "YOUR_REWARD_SLOT_ID";

}
