/*
 * Adapts the Toutiao full-screen video ad to the BaseInterstitial contract. preload validates the
 * ids, sets status 1, reports 03, and on the UI thread creates the ad manager and native loader
 * before loadVideo requests an ad sized to the screen. A successful load stores videoAd and marks
 * status 3 at once, since there is no separate render step. show2 refuses unless status is 3 and
 * videoAd is set; otherwise it attaches a fresh VideoAdListener2 and displays the ad. getStatus
 * downgrades a ready status when no ad is held.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class ToutiaoVideoAd extends BaseInterstitial {
  public final static String TAG = "MeiZuAds_" + ToutiaoVideoAd.class.getSimpleName();
  public AdListener2 listener;
  public TTAdManager adManager;
  public TTAdNative adNative;
  /**
   * Set only by a successful load; show2 needs it non-null.
   */
  public TTFullScreenVideoAd videoAd;

  public String ourBlockId = "";

  private void loadVideo(Activity activity, String blockId) {
    // Orientation is read once, at load time, from the application context. The express view size
    // is the full screen.
    boolean landScape = ScreenUtils.isLandscape(activity.getApplicationContext());
    // Landscape or portrait, following the current screen orientation.
    int orientation = landScape ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;

    // 创建广告请求参数AdSlot,具体参数含义参考文档
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(blockId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity))
        .setOrientation(orientation)
        .build();
    // Every load failure reaches the listener as 100102 "Load Failed"; the SDK code and message
    // appear only in the log.
    adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

      @Override
      public void onError(int code, String msg) {
        AdLog.warn(TAG, "onError : code=" + code + ", msg=" + msg);
        if (code == 40018) {
          Log.e("mz_mob_tag", "Toutiao: The package names do not match." + msg);
        }
        status = 5;
        if (listener != null) {
          listener.onError(ourBlockId, 100102, "Load Failed");
        }
      }

      @Override
      public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        AdLog.info(TAG, "onFullScreenVideoAdLoad");
        videoAd = ad;
        // Ready as soon as the ad object arrives. onFullScreenVideoCached only logs, so show2 may
        // run before caching finishes.
        status = 3;
        reportEvent("04");
        if (listener != null) {
          listener.onAdReady(ourBlockId);
        }
      }

      @Override
      public void onFullScreenVideoCached() {
        AdLog.debug(TAG, "onFullScreenVideoCached");
      }
    });
  }

  /**
   * Events 03 and 04 go out with an empty ourBlockId, and every other event code carries the
   * current one.
   */
  private void reportEvent(String event) {
    AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder().setEventCode(event).setPlatformId(getAdInfo().getPlatformId()).setPrice(getAdInfo().getPrice()).setSdkVersion("3.2.5.1");
    builder.setOurBlockId(!event.equals("03") && !event.equals("04") ? ourBlockId : "");
    AdReporter.getInstance().report(builder);
  }

  /**
   * Per-show interaction listener. Its ourBlockId and thirdBlockId copies appear only in log
   * lines, while listener callbacks use the outer ourBlockId, which a later show2 can change.
   */
  class VideoAdListener2 implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public String ourBlockId;
    public String thirdBlockId;

    public VideoAdListener2(String ourBlockId, String thirdBlockId) {
      this.ourBlockId = ourBlockId;
      this.thirdBlockId = thirdBlockId;
    }

    @Override
    public void onAdShow() {
      AdLog.info(TAG, "onAdShow() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
      status = 4;
      reportEvent("05");
      if (listener != null) {
        listener.onAdShow(ToutiaoVideoAd.this.ourBlockId, "Toutiao_Video");
      }
    }

    @Override
    public void onAdVideoBarClick() {
      AdLog.info(TAG, "onAdVideoBarClick() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
      reportEvent("06");
      if (listener != null) {
        listener.onAdClick(ToutiaoVideoAd.this.ourBlockId);
      }
    }

    @Override
    public void onAdClose() {
      AdLog.info(TAG, "onAdClosed() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
      reportEvent("07");
      if (listener != null) {
        listener.onAdClose(ToutiaoVideoAd.this.ourBlockId);
      }
    }

    /**
     * Completion and skip are neither reported nor forwarded to the listener.
     */
    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
      AdLog.info(TAG, "onSkippedVideo thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
    }
  }

  @Override
  public void show2(final Activity activity, final String thirdBlockId, final String ourBlockId) {
    AdLog.info(TAG, "Toutiao VIDEO show: " + ourBlockId + ", AD instance " + videoAd);
    if (checkParam(listener, this.ourBlockId, 2, ourBlockId)) return;
    this.ourBlockId = ourBlockId;
    // Checked on the calling thread before posting. The not-ready path sends 1002 but leaves
    // status unchanged.
    if (videoAd == null || status != 3) {
      AdLog.warn(TAG, "Toutiao is not ready but call show()");
      if (listener != null) {
        listener.onError(this.ourBlockId, 1002, "Toutiao is not ready but call show()");
      }
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A new listener is attached on each show, so its logged ids match this call.
        videoAd.setFullScreenVideoAdInteractionListener(new VideoAdListener2(ToutiaoVideoAd.this.ourBlockId, thirdBlockId));
        videoAd.showFullScreenVideoAd(activity);
        reportEvent("14");
      }
    });
  }

  @Override
  public void preload(final Activity activity, final String appId, final String blockId, String appSecret, String ourBlockId, AdListener2 listener) {
    AdLog.info(TAG, "preload Toutiao-CY : [appKey=" + appId + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");
    this.listener = listener;
    this.ourBlockId = ourBlockId;
    if (checkParam(this.listener, this.ourBlockId, 2, this.ourBlockId)
        || checkParam(this.listener, this.ourBlockId, 1, appId)
        || checkParam(this.listener, this.ourBlockId, 3, blockId)
        || checkActivity(this.listener, this.ourBlockId, activity)) {
      return;
    }
    // Here status is set before 03 is reported, both ahead of the UI-thread setup.
    status = 1;
    reportEvent("03");
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        long start = System.nanoTime();
        AdLog.verbose("TT Start time : " + start);
        final String appName = AppNameResolver.resolve(activity.getApplicationContext());
        adManager = ComponentInitializer.createAdManager(appId, appName, activity.getApplicationContext());
        AdLog.verbose("TT End time 1 : " + (System.nanoTime() - start));
        // A null manager gives error 100101, separate from the 100102 load failure.
        if (adManager != null) {
          adNative = adManager.createAdNative(activity);
          AdLog.verbose("TT End time 2 : " + (System.nanoTime() - start));
          loadVideo(activity, blockId);
          AdLog.verbose("TT End time 3 : " + (System.nanoTime() - start));
        } else {
          AdLog.error(TAG, "Toutiao: Ad platform is not available.");
          status = 5;
          if (ToutiaoVideoAd.this.listener != null) {
            ToutiaoVideoAd.this.listener.onError(ToutiaoVideoAd.this.ourBlockId, 100101, "Ad platform is not available.");
          }
        }
      }
    });
  }

  @Override
  public boolean isAvailable() {
    return ComponentInitializer.isAvailable();
  }

  /**
   * Example: status 3 with videoAd null returns 1 and stores it. The caller then sees the value
   * preload sets before loading, not the ready value.
   */
  @Override
  public int getStatus() {
    if (status == 3 && videoAd == null) {
      status = 1;
    }
    return status;
  }
}
