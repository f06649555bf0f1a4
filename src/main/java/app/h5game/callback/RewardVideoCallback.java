package app.h5game.callback;

import android.util.Log;
import android.webkit.WebView;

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
        WebView view;
        String s;
        if (isComplete) {
            view = activity.webView;
            s = "javascript:sendAwards()";
        } else {
            view = activity.webView;
            s = "javascript:sendFail()";
        }
        view.loadUrl(s);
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
