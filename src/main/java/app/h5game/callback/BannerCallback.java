/*
 * Banner ad listener tied to the main activity, which shows the activity's banner as soon as it
 * finishes loading and logs the code and message when no ad is served.
 */
package app.h5game.callback;

import android.util.Log;

import com.ralnoren.h5game.MainActivity;
import com.meizu.ads.banner.BannerAdListener;

public class BannerCallback implements BannerAdListener {

    public final MainActivity activity;

    public BannerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdError(int code, String msg) {

    }

    @Override
    public void onAdLoaded() {
        // activity.bannerAd must already be assigned before the load completes, because the show
        // call goes through that field.
        activity.bannerAd.showAd();
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onNoAd(int code, String msg) {
        Log.e("zzz", "Banner error" + code + " " + msg);
    }

}
