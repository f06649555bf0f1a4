/*
 * Adapts the Mintegral reward-video SDK. preloadAd stores the callback, checks blockId, appKey,
 * appSecret and activity, then on the UI thread initializes the SDK manager and, once it succeeds,
 * creates or reuses an MTGRewardVideoHandler and loads it. The listener attached in createHandler
 * sets status, reports events and forwards to the stored callback. showAd shows only when status
 * is 3 and the handler says it is ready. Listener and show share status, callback and ourBlockId.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class MintegralRewardVideoAdapter extends BaseRewardVideoAdapter {
    public static final String TAG = "MeiZuAds_" + MintegralRewardVideoAdapter.class.getSimpleName();

    public MTGRewardVideoHandler rewardVideoHandler;
    public String ourBlockId = "";
    public AdCallback callback;
    public Activity activity;

    /**
     * The anonymous listener reads callback and ourBlockId when each event arrives, so events
     * follow the latest preload's callback and the latest show's id.
     */
    private void createHandler(Activity activity, String blockId) {
        rewardVideoHandler = new MTGRewardVideoHandler(activity, blockId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String unitId) {
            }

            @Override
            public void onVideoLoadSuccess(String unitId) {
                AdLog.debug(TAG, "onVideoLoadSuccess");
                status = 3;
                reportEvent("04");
                if (callback != null) {
                    callback.onLoaded(ourBlockId);
                }
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                AdLog.debug(TAG, "onVideoLoadFail:" + errorMsg);
                status = 5;
                if (callback != null) {
                    // Load failures from the SDK use code 100102.
                    callback.onLoadFailed(ourBlockId, 100102, errorMsg);
                }
            }

            @Override
            public void onAdShow() {
                AdLog.debug(TAG, "onAdShow");
                // Status 4 is set on show; onUnlock(1) follows onShown, both only with a callback.
                status = 4;
                reportEvent("05");
                if (callback != null) {
                    callback.onShown(ourBlockId, "Mintegral");
                    callback.onUnlock(1);
                }
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                AdLog.debug(TAG, "onAdClosed: " + isCompleteView);
                // Here "07" is reported before "08", and the reward flag is isCompleteView;
                // rewardName and rewardAmount are not used.
                reportEvent("07");

                if (isCompleteView) {
                    reportEvent("08");
                }

                if (callback != null) {
                    callback.onClosed(ourBlockId, isCompleteView);
                }
            }

            @Override
            public void onVideoAdClicked(String unitId) {
                AdLog.debug(TAG, "onVideoAdClicked: " + unitId);
                reportEvent("06");
                if (callback != null) {
                    callback.onClicked(ourBlockId);
                }
            }

            @Override
            public void onVideoComplete(String unitId) {
                AdLog.debug(TAG, "onVideoComplete: " + unitId);
            }

            @Override
            public void onEndcardShow(String unitId) {
                AdLog.debug(TAG, "onEndcardShow: " + unitId);
            }

            @Override
            public void onShowFail(String errorMsg) {
                AdLog.debug(TAG, "onShowFail: " + errorMsg);
                // Status 5 means a new preload is needed before showAd will try again.
                status = 5;
                if (callback != null) {
                    callback.onShowFailed(ourBlockId);
                    callback.onUnlock(2);
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity, String thirdBlockId, String ourBlockId) {
        AdLog.info(TAG, "Mintegral showAd: " + ourBlockId);

        this.ourBlockId = ourBlockId;
        // All three must hold: status 3, a handler, and the SDK reporting it ready; otherwise
        // failure with onUnlock(2).
        if (status != 3 || rewardVideoHandler == null
                || !rewardVideoHandler.isReady()) {
            AdLog.warn(TAG, "No ready but call show()");
            status = 5;
            if (callback != null) {
                callback.onShowFailed(this.ourBlockId);
                callback.onUnlock(2);
            }
            return;
        }

        // Shows on the calling thread, with no switch to the main thread; "14" follows once show
        // returns.
        rewardVideoHandler.show("1");
        reportEvent("14");
    }

    @Override
    public void preloadAd(final Activity activity, final String appKey, final String blockId,
                          final String appSecret, AdCallback callback) {
        AdLog.info(TAG, "preload Mintegral : [appKey=" + appKey + ","
                + "blockId=" + blockId + ",appSecret=***]");

        this.callback = callback;

        // Checks run as blockId, appKey, appSecret, then activity; the first failure sends code
        // 4001.
        if (TextUtils.isEmpty(blockId)) {
            status = 5;
            String msg = ErrorMessages.get("blockId");
            AdLog.warn(TAG, msg);
            notifyNoAd(this.callback, ourBlockId, 4001, msg);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            status = 5;
            String msg = ErrorMessages.get("appKey");
            AdLog.warn(TAG, msg);
            notifyNoAd(this.callback, ourBlockId, 4001, msg);
            return;
        }

        if (TextUtils.isEmpty(appSecret)) {
            status = 5;
            String msg = ErrorMessages.get("appSecret");
            AdLog.warn(TAG, msg);
            notifyNoAd(this.callback, ourBlockId, 4001, msg);
            return;
        }

        // On this path status is left as it was.
        if (activity == null) {
            String msg = ErrorMessages.get("activity");
            AdLog.warn(TAG, msg);
            notifyNoAd(this.callback, ourBlockId, 4001, msg);
            return;
        }

        // Here "03" is reported before status becomes 1.
        reportEvent("03");
        status = 1;

        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it, so preloadAd may return before init starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK manager gets the application context, not the activity.
                MintegralSdkManager.getInstance().init(activity.getApplicationContext(),
                        appKey, appSecret, new PreloadCallback() {
                            @Override
                            public void onSuccess() {
                                // The handler is created on the first ready callback and reused
                                // after that, keeping the first blockId, until a preload comes
                                // from another activity.
                                if (rewardVideoHandler == null || MintegralRewardVideoAdapter.this.activity != activity) {
                                    MintegralRewardVideoAdapter.this.activity = activity;
                                    createHandler(activity, blockId);
                                }
                                rewardVideoHandler.load();
                            }

                            @Override
                            public void onFail(int code, String message) {
                                status = 5;
                                // Code 100104 marks a failed SDK init, sent with the ourBlockId
                                // current at that moment.
                                notifyNoAd(MintegralRewardVideoAdapter.this.callback, ourBlockId, 100104, message);
                            }
                        });
            }
        });
    }

    private void reportEvent(String action) {
        AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder();
        // The SDK version string is fixed; the block id comes from the platform info.
        builder.setEventCode(action).setBlockId(getPlatformInfo().getThirdBlockId()).setPlatformId(getPlatformInfo().getPlatformId()).setSdkVersion("10.2.4");
        builder.setOurBlockId(action.equals("03") || action.equals("04") ? "" : ourBlockId);
        AdReporter.getInstance().report(builder);
    }

    @Override
    public boolean isAvailable() {
        // Availability needs no context here, unlike the GDT and Baidu adapters.
        return MintegralSdkManager.isAvailable();
    }

    @Override
    public String getSdkName() {
        return "Mintegral";
    }
}
