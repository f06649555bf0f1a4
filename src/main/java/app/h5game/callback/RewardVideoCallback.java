/*
 * Reward video listener that reports the outcome to the web page: a completed view runs the page's
 * sendAwards function, an early close runs sendFail, and errors or missing ads are logged.
 */
package app.h5game.callback;

import android.util.Log;

import com.ralnoren.h5game.MainActivity;
import com.meizu.ads.rewardvideo.RewardVideoAdListener;

public class RewardVideoCallback implements RewardVideoAdListener {

    public final MainActivity activity;

    public RewardVideoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed(boolean isComplete) {
        String url;
        // Both functions are invoked through a javascript: URL, so the loaded page must define
        // them globally or the call does nothing visible.
        if (isComplete) {
            url = "javascript:sendAwards()";
        } else {
            url = "javascript:sendFail()";
        }
        activity.webView.loadUrl(url);
    }

    @Override
    public void onAdError(int code, String msg) {
        Log.e("zzz123", code + msg);
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onNoAd(int code, String msg) {
        Log.e("zzz123", code + msg);
    }

}
