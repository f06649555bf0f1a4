/*
 * Handles the result of ad SDK initialisation for the splash screen: on failure it moves straight
 * on to the main activity, and on success it builds the splash ad.
 */
package app.h5game.callback;

import com.ralnoren.h5game.SplashAdActivity;
import com.meizu.ads.AdSDK;
import com.meizu.ads.splash.SplashAd;

public class SplashInitCallback implements AdSDK.InitCallback {

    public final SplashAdActivity activity;

    public SplashInitCallback(SplashAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        activity.startMainActivity();
    }

    @Override
    public void onSuccess() {
        // adContainer and skipButton must already be set on the activity, which is also passed as
        // the final argument.
        activity.splashAd = new SplashAd(activity,
                activity.adContainer, activity.skipButton,
                AdConfig.splashSlotId, activity);
    }

}
