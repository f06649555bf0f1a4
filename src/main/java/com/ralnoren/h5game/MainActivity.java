/*
 * Hosts an HTML game in a WebView and shows banner, interstitial and reward video ads around it.
 * onCreate sets up a fullscreen window and the WebView with its JavaScript bridge. It then creates
 * a service controller, which registers and starts the core service, preloads the interstitial and
 * reward video, and loads the banner. Each bridge method logs its arguments and posts a task to
 * the UI thread. loadHost loads the game from a local server on port 8080 once a host is known.
 */
package com.ralnoren.h5game;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.h5game.callback.AdConfig;
import app.h5game.callback.BannerCallback;
import app.h5game.callback.GameLevelEndTask;
import app.h5game.callback.GameLevelStartTask;
import app.h5game.callback.InterstitialCallback;
import app.h5game.callback.MainWebChromeClient;
import app.h5game.callback.MainWebViewClient;
import app.h5game.callback.RewardVideoCallback;
import app.h5game.callback.ShowAdTask;
import app.h5game.callback.ShowAdWithDataTask;
import app.h5game.callback.SystemUiListener;
import app.service.control.ServiceController;

import com.ralnoren.game.lucky.thief.mz.R;
import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.interstitial.InterstitialAd;
import com.meizu.ads.rewardvideo.RewardVideoAd;

public class MainActivity extends Activity {

    public WebView webView;
    public BannerAd bannerAd;
    public FrameLayout bannerContainer;

    public InterstitialAd interstitialAd;
    public RewardVideoAd rewardVideoAd;


    public JsBridge jsBridge;
    public ServiceController serviceController;

    /**
     * Exposed to page scripts; only the methods annotated with JavascriptInterface can be called
     * from JavaScript.
     */
    public final class JsBridge {

        /**
         * Holds the enclosing activity, so the tasks that receive this bridge can reach it.
         */
        public final MainActivity activity = MainActivity.this;

        // 游戏开始判定
        @JavascriptInterface
        public void gameLevelStart(final String no) {
            Log.e("zzz123", no );
            // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
            // thread; the level number is only logged and is not passed on.
            runOnUiThread(new GameLevelStartTask(this));
        }
        // 游戏结束判定
        @JavascriptInterface
        public void gameLevelEnd(final String no,final boolean win) {
            Log.e("zzz123",  no + win);
            runOnUiThread(new GameLevelEndTask(this));
        }
        // 显示广告
        @JavascriptInterface
        public void showAd(final int adType,final String blockId) {
            Log.e("zzz123", adType +"-"+ blockId);
            runOnUiThread(new ShowAdTask(this));
        }
        // 显示广告
        @JavascriptInterface
        public void showAd(final int adType,final String blockId, String data) {
            Log.e("zzz123", adType +"-"+ blockId+"-"+data);
            runOnUiThread(new ShowAdWithDataTask(this));
        }
    }

    public void setupFullscreen() {
        try {
            // The lower bound is strict, so SDK 11 itself takes neither branch; levels 12 to 18
            // get only the basic hide flags, because immersive mode and translucent navigation
            // need KitKat.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The listener is told whenever system bar visibility changes, for example when
                // the user swipes the bars back in.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                        new SystemUiListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logServerError(String error) {
        Log.e("zzzServerError", error);
    }

    public final void initWebView() {
        webView = findViewById(R.id.game_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        jsBridge = new JsBridge();
        // "android" becomes the global object page scripts call, as in android.showAd(type, id).
        webView.addJavascriptInterface(jsBridge, "android");
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainWebChromeClient(this));
    }


    public void loadHost(String serverHost) {
        webView.loadUrl("http://" + serverHost + ":8080/" + "index.html");
    }

    public final void initInterstitial(){
        interstitialAd = new InterstitialAd(this, AdConfig.interstitialBlockId, new InterstitialCallback(this));
        // Loaded ahead of time so that a later showInterstitial can find it ready.
        interstitialAd.loadAd();
    }

    public final void initRewardVideo(){
          rewardVideoAd = new RewardVideoAd(this, AdConfig.rewardVideoBlockId, new RewardVideoCallback(this));
          rewardVideoAd.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Has to come before setContentView, because requesting a window feature after content is
        // set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupFullscreen();
        setContentView(R.layout.activity_main);
        // Has to follow setContentView, because the WebView is looked up in the inflated layout.
        initWebView();
        // Looked up before loadBanner, which hands this container to the banner ad.
        bannerContainer = findViewById(R.id.game_banner);
        serviceController = new ServiceController(this);
        serviceController.register();
        serviceController.startCoreService();
        initInterstitial();
        initRewardVideo();
        loadBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceController.unregister();
    }



    public void showInterstitial(){
        Log.e("zzz", "showInterstitial");
        // When the ad is not ready, nothing is shown; the ad is recreated and reloaded so that a
        // later call can show it.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }else{
         initInterstitial();
        }
    }

    public void showRewardVideo(){
        Log.e("zzz", "showReward");
        if (rewardVideoAd.isReady()) {
            rewardVideoAd.showAd();
        }else{
            initRewardVideo();
        }
    }

    public void loadBanner() {
        Log.e("zzz", "loadBanner");
        final AdSlot bannerSlot = new AdSlot.Builder()
                .setBlockId(AdConfig.bannerBlockId)
                .setInterval(30)
                .build();
        // Each call builds a new BannerAd and replaces the field.
        bannerAd = new BannerAd(MainActivity.this, bannerContainer, bannerSlot, new BannerCallback(this));
        bannerAd.loadAd();
    }

    public void onServerStopped() {
    }
}
