/*
 * Adapts the Toutiao express interaction ad to the BaseInterstitial contract. preload validates
 * its arguments and picks an accepted width from the configured show type. It then builds the ad
 * manager and native loader on the UI thread and calls loadAd, which takes the first returned ad,
 * binds listeners through bindExpressAd and starts rendering. The shared status field moves to 1
 * before the request, 3 after render success, 4 on show and 5 on any failure, and show2 displays
 * the ad only at 3. Each stage is reported through reportEvent and forwarded to adListener under
 * ourBlockId.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class Toutiao2InterstitialAd extends BaseInterstitial {
  public Context appContext;
  public AdListener2 adListener;
  public String appId = "";
  public TTAdManager adManager;
  public TTAdNative adNative;
  public TTNativeExpressAd expressAd;
  public String blockId = "";
  /**
   * Our own placement id. Each preload and show2 call replaces it, and every listener callback and
   * most reports use it.
   */
  public String ourBlockId = "";
  /**
   * Express view width in pixels, set by preload from the show type. It is always positive once
   * preload gets past validation, because of the 320 fallback.
   */
  public int acceptedWidth;
  /**
   * Wall-clock time the ad list arrived. It is used only to log how long rendering took.
   */
  public long loadTime;

  /**
   * 拉取广告
   */
  private void loadAd() {
    // Exactly one ad is requested, with the express width taken from preload and a height of 0.
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(blockId)
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setExpressViewAcceptedSize(acceptedWidth, 0)
        .setImageAcceptedSize(640, 320)
        .setUserID("user123")
        .build();

    // A load failure with any SDK code reaches adListener as 100102, with the SDK code and message
    // carried in the text.
    adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
        if (code == 40018) {
          Log.e("mz_mob_tag", "Toutiao2.0: The package names do not match." + message);
        }
        AdLog.debug("MeiZuAds_Toutiao2Interstitial", "onError:" + code + "   " + message);
        status = 5;
        if (adListener != null) {
          adListener.onError(ourBlockId, 100102, "code:" + code + "   message:" + message);
        }
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty or null list is treated as a load error so the listener always gets either
        // onError or, after rendering, onAdReady.
        if (ads == null || ads.size() == 0) {
          status = 5;
          if (adListener != null) {
            adListener.onError(ourBlockId, 100102, "Ad loadAd method is invoked, but ad data list is empty.");
          }
          return;
        }
        AdLog.debug("MeiZuAds_Toutiao2Interstitial", "onInteractionAdLoad");
        // Only the first ad is used. Listeners are bound before render() is called, so the render
        // result callbacks reach this class.
        expressAd = ads.get(0);
        bindExpressAd(expressAd);
        // Set just before render() so the dis values logged in onRenderSuccess and onRenderFail
        // measure render time.
        loadTime = System.currentTimeMillis();
        expressAd.render(); // 调用render开始渲染广告
      }
    });
  }

  /**
   * 绑定ExpressAd
   */
  private void bindExpressAd(TTNativeExpressAd ad) {
    // The render callbacks decide readiness: success sets status 3, reports 04 and calls
    // onAdReady, and failure sets status 5 and calls onError.
    ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        AdLog.debug("MeiZuAds_Toutiao2Interstitial", "onAdClicked");
        reportEvent("06");
        if (adListener != null) {
          adListener.onAdClick(ourBlockId);
        }
      }

      @Override
      public void onAdShow(View view, int type) {
        AdLog.debug("MeiZuAds_Toutiao2Interstitial", "onAdShow");
        status = 4;
        reportEvent("05");
        if (adListener != null) {
          adListener.onAdShow(ourBlockId, "Toutiao");
        }
      }

      // A failed render marks the ad as failed, so a later show2 call gets error 1002 until
      // preload runs again.
      @Override
      public void onRenderFail(View view, String msg, int code) {
        long dis = System.currentTimeMillis() - loadTime;
        AdLog.warn("MeiZuAds_Toutiao2Interstitial", "render fail:" + dis);
        status = 5;
        if (adListener != null) {
          adListener.onError(ourBlockId, 100102, "Ad render failed.");
        }
      }

      @Override
      public void onRenderSuccess(View view, float width, float height) {
        long dis = System.currentTimeMillis() - loadTime;
        AdLog.debug("MeiZuAds_Toutiao2Interstitial", "render suc:" + dis + ", width=" + width + ", height=" + height);
        // Status 3 is the only value that lets show2 display the ad.
        status = 3;
        reportEvent("04");
        if (adListener != null) {
          adListener.onAdReady(ourBlockId);
        }
      }

      @Override
      public void onAdDismiss() {
        AdLog.debug("MeiZuAds_Toutiao2Interstitial", "onAdDismiss");
        reportEvent("07");
        if (adListener != null) {
          adListener.onAdClose(ourBlockId);
        }
      }
    });
    //如果是下载类型的广告，可以注册下载状态回调监听
    if (ad.getInteractionType() != 4) return;
    // All six download callbacks are empty; ads of any other interaction type return above without
    // this listener.
    ad.setDownloadListener(new TTAppDownloadListener() {
      @Override
      public void onIdle() {

      }

      @Override
      public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

      }

      @Override
      public void onDownloadPaused(final long totalBytes, final long currBytes, final String fileName, final String appName) {

      }

      @Override
      public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

      }

      @Override
      public void onDownloadFinished(long totalBytes, String fileName, String appName) {

      }

      @Override
      public void onInstalled(String fileName, String appName) {

      }
    });
  }

  /**
   * Events 03 and 04 are reported with an empty ourBlockId, and every other event code (05, 06,
   * 07, 14) carries the current one. The SDK version string is fixed.
   */
  private void reportEvent(String event){
    AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder().setEventCode(event).setPlatformId(getAdInfo().getPlatformId()).setPrice(getAdInfo().getPrice()).setSdkVersion("3.2.5.1");
    builder.setOurBlockId(!event.equals("03")&&!event.equals("04")?ourBlockId:"");
    AdReporter.getInstance().report(builder);
  }

  @Override
  public void show2(final Activity activity, final String thirdBlockId, final String ourBlockId) {
    AdLog.info("MeiZuAds_Toutiao2Interstitial", "Toutiao2.0 show: " + ourBlockId + ", AD instance " + expressAd);
    // An ourBlockId that fails validation reports 4001 and nothing is shown.
    if (checkParam(adListener, this.ourBlockId, 2, ourBlockId)) return;
    // Stored before the UI-thread post, so callbacks fired by the shown ad report under the id
    // passed to show2.
    this.ourBlockId = ourBlockId;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Only a rendered ad (status 3) is shown; one not rendered yet or failed to render gets
        // error 1002.
        if (expressAd != null && status == 3) {
          // If the SDK throws while showing, status becomes 5 and error 1002 is sent, so later
          // show2 calls also fail until a new preload.
          try {
            expressAd.showInteractionExpressAd(activity);
            reportEvent("14");
          } catch (Exception e) {
            AdLog.error("MeiZuAds_Toutiao2Interstitial", "Unknown error : " + e.toString());
            status = 5;
            if (adListener != null) {
              adListener.onError(ourBlockId, 1002, "Unknown error : " + e.toString());
            }
          }
        } else {
          AdLog.error("MeiZuAds_Toutiao2Interstitial", "Unknown error : " + "TTInteractionAd is null or status code != STATUS_CODE_READY");
          status = 5;
          if (adListener != null) {
            adListener.onError(ourBlockId, 1002, "Unknown error!");
          }
        }
      }
    });

  }

  @Override
  public void preload(final Activity activity, final String appId, String blockId, String appSecret, String ourBlockId, AdListener2 listener) {
    // The parameter shadows the field; the field is assigned only after validation passes.
    AdLog.info("MeiZuAds_Toutiao2Interstitial", "preload Toutiao2.0 : [appKey=" + appId + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");
    // The listener and id are stored before validation so that checkParam and checkActivity have
    // somewhere to report a failure. The numeric argument pairs with the value checked: 2 for
    // ourBlockId, 1 for appId, 3 for blockId.
    adListener = listener;
    this.ourBlockId = ourBlockId;
    if (checkParam(adListener, this.ourBlockId, 2, this.ourBlockId)
        || checkParam(adListener, this.ourBlockId, 1, appId)
        || checkParam(adListener, this.ourBlockId, 3, blockId)
        || checkActivity(adListener, this.ourBlockId, activity)) {
      return;
    }
    adListener = listener;
    // Only the application context is kept for the later ad manager setup.
    appContext = activity.getApplicationContext();
    this.blockId = blockId;
    this.appId = appId;

    // accepted width depends on the configured display type
    String showType = getAdInfo().getShowType();
    // Example in portrait with a 1080 px wide screen: show type "1" or "3" gives (int)(1080 *
    // 0.88) = 950, and show type "2" gives (int)(1080 * 0.72) = 777. In landscape the screen
    // height is used instead, and type "2" takes half of it. Any other type, including null, gets
    // 320.
    if ("1".equals(showType) || "3".equals(showType)) {
      float width = ScreenUtils.isLandscape(activity) ? ScreenUtils.getScreenHeight(activity) :  ScreenUtils.getScreenWidth(activity);
      acceptedWidth = (int) (width * 0.88f);
    } else if("2".equals(showType)){
      acceptedWidth = (int) (ScreenUtils.isLandscape(activity) ? ScreenUtils.getScreenHeight(activity) * 0.5f :  ScreenUtils.getScreenWidth(activity) * 0.72f);
    } else {
      acceptedWidth = 320;
    }
    // Guards against a zero or negative screen size reaching the ad slot.
    if(acceptedWidth <= 0) acceptedWidth = 320;
    // 03 is reported and status set to 1 before the asynchronous setup. A show2 call during
    // loading therefore fails the status check and gets 1002.
    reportEvent("03");
    status = 1;
    // Manager creation and the load request run on the UI thread. The nanoTime logs measure the
    // time up to each setup step.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        long start = System.nanoTime();
        AdLog.verbose("TT Start time : " + start);
        final String appName = AppNameResolver.resolve(appContext);
        adManager = ComponentInitializer.createAdManager(appId, appName, appContext);
        AdLog.verbose("TT End time 1 : " + (System.nanoTime() - start));
        // A null manager gives error 100101 instead of the load error 100102, so callers can tell
        // setup failure from load failure.
        if (adManager != null) {
          adNative = adManager.createAdNative(activity);
          AdLog.verbose("TT End time 2 : " + (System.nanoTime() - start));
          loadAd();
          AdLog.verbose("TT End time 3 : " + (System.nanoTime() - start));
        } else {
          AdLog.error("MeiZuAds_Toutiao2Interstitial", "Toutiao2.0: Ad platform is not available.");
          status = 5;
          if (adListener != null) {
            adListener.onError(Toutiao2InterstitialAd.this.ourBlockId, 100101, "Ad platform is not available.");
          }
        }
      }
    });
  }

  /**
   * Availability depends only on ComponentInitializer, not on this instance's state.
   */
  @Override
  public boolean isAvailable() {
    return ComponentInitializer.isAvailable();
  }
}
