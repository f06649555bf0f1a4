/*
 * Interstitial ad listener for the main activity: every close triggers initInterstitial again so a
 * new interstitial is set up, and errors are logged as code followed by message.
 */
package app.h5game.callback;

import android.util.Log;

import com.ralnoren.h5game.MainActivity;
import com.meizu.ads.interstitial.InterstitialAdListener;

public class InterstitialCallback implements InterstitialAdListener {
    public final MainActivity activity;

    public InterstitialCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        activity.initInterstitial();
    }

    @Override
    public void onAdError(int code, String message) {
        Log.e("zzz123", code + message);
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onNoAd(int code, String message) {

    }

}
