// Stand-in for the Sigmob ad SDK.
package com.sigmob.windad.Splash;

import java.util.Map;

/**
 * The stand-in splash always fills and closes on its own timer, so the options are not kept.
 */
public class WindSplashAdRequest {
    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
    }

    public void setDisableAutoHideAd(boolean disable) {
    }

    public void setFetchDelay(int seconds) {
    }
}
