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
        SplashAdActivity.navigateToMainFromStatic(activity);
    }

    @Override
    public void onSuccess() {
        SplashAdActivity.setSplashAd(activity, new SplashAd(activity,
                SplashAdActivity.getAdContainer(activity), SplashAdActivity.getSkipButton(activity),
                AdConfig.splashSlotId, activity));
    }

}
