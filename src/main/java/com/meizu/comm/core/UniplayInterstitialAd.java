/*
 * Adapts the Uniplay interstitial to BaseInterstitial. preload validates ids and then works on the
 * UI thread. There it creates one InterstitialAd with an InterstitialAdListener2 the first time
 * and requests a load at most once every 7 seconds. The listener moves status to 3 on ready, 4 on
 * show and 5 on failure, and forwards each event to listener. show2 asks the SDK whether the ad is
 * ready, not status.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;

public class UniplayInterstitialAd extends BaseInterstitial {
  public final static String TAG = "MeiZuAds_" + UniplayInterstitialAd.class.getSimpleName();
  public AdListener2 listener;
  public InterstitialAd interstitialAd;
  public String ourBlockId = "";
  /**
   * Time of the last load request. It starts at 0, so the first request always passes the 7-second
   * check.
   */
  public long loadTime;

  /**
   * Events 03 and 04 carry an empty ourBlockId and the rest carry the current one, with this SDK's
   * fixed version string.
   */
  private void reportEvent(String event){
    AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder().setEventCode(event).setPrice(getAdInfo().getPrice()).setPlatformId(getAdInfo().getPlatformId()).setSdkVersion("6.2.7");
    builder.setOurBlockId(!event.equals("03")&&!event.equals("04")?ourBlockId:"");
    AdReporter.getInstance().report(builder);
  }

  @Override
  public void show2(final Activity activity, final String thirdBlockId, final String ourBlockId) {
    // Show aborts here when ourBlockId fails the check.
    if (checkParam(listener, this.ourBlockId, 2, ourBlockId)) return;
    this.ourBlockId = ourBlockId;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The SDK's readiness decides here, and status is set to 3 before showing. A not-ready ad
        // sets status 5 and sends 1002.
        if (interstitialAd != null && interstitialAd.isInterstitialAdReady()) {
          status = 3;
          interstitialAd.showInterstitialAd(activity);
          reportEvent("14");
        } else {
          status = 5;
          if (listener != null) {
            listener.onError(UniplayInterstitialAd.this.ourBlockId, 1002, "uniplay is not ready but call show()");
          }
        }
      }
    });
  }

  @Override
  public void preload(final Activity activity, final String appId, final String blockId, String appSecret, String ourBlockId, AdListener2 listener) {
    AdLog.info(TAG, "preload Uniplay : [appKey=" + appId + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");
    this.listener = listener;
    this.ourBlockId = ourBlockId;
    // Only ourBlockId, appId and the activity are checked before the request.
    if (checkParam(this.listener, this.ourBlockId, 2, this.ourBlockId)
        || checkParam(this.listener, this.ourBlockId, 1, appId)
        || checkActivity(this.listener, this.ourBlockId, activity)) {
      return;
    }
    this.listener = listener;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The SDK instance and its listener are created once and reused by later preloads.
        if (interstitialAd == null) {
          interstitialAd = new InterstitialAd(activity, thirdBlockId);
          interstitialAd.setInterstitialAdListener(new InterstitialAdListener2());
        }
        // the SDK needs at least 7 seconds between two requests
        if ((System.currentTimeMillis() - loadTime) >= 7 * 1000) {
          reportEvent("03");
          status = 1;
          loadTime = System.currentTimeMillis();
          interstitialAd.loadInterstitialAd();
        } else {
          // Example: a second preload 5 s after the first is skipped with only this warning. No
          // listener callback fires and status is left unchanged.
          AdLog.warn(TAG, "UniPlay must request interval 7 seconds!!!");
        }
      }
    });
  }

  @Override
  public boolean isAvailable() {
    return AdAvailability.isAvailable(AppContextHolder.context);
  }

  /**
   * A single instance is created per SDK ad object; each callback reads the outer class's current
   * ourBlockId and listener.
   */
  class InterstitialAdListener2 implements InterstitialAdListener {
    private InterstitialAdListener2() {
    }

    @Override
    public void onInterstitialAdReady() {
      AdLog.debug(TAG, "onInterstitialAdReady");
      status = 3;
      reportEvent("04");
      if (listener != null) {
        listener.onAdReady(ourBlockId);
      }
    }

    @Override
    public void onInterstitialAdShow() {
      AdLog.debug(TAG, "onInterstitialAdShow");
      status = 4;
      reportEvent("05");
      if (listener != null) {
        listener.onAdShow(ourBlockId,"Uniplay");
      }
    }

    @Override
    public void onInterstitialAdClick() {
      AdLog.debug(TAG, "onInterstitialAdClick");
      reportEvent("06");
      if (listener != null) {
        listener.onAdClick(ourBlockId);
      }
    }

    @Override
    public void onInterstitialAdClose() {
      AdLog.debug(TAG, "onInterstitialAdClose");
      reportEvent("07");
      if (listener != null) {
        listener.onAdClose(ourBlockId);
      }
    }

    /**
     * The SDK's failure message is passed on unchanged under code 100102.
     */
    @Override
    public void onInterstitialAdFailed(String msg) {
      AdLog.debug(TAG, "onInterstitialAdFailed: " + msg);
      status = 5;
      if (listener != null) {
        listener.onError(ourBlockId, 100102, msg);
      }
    }
  }
}
