// Stand-in for the Toutiao (Pangle) ad SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

/**
 * SDK entry: init hands out the ad manager. Every load fills with one ad; callbacks are posted to
 * the main looper.
 */
public final class TTAdSdk {
    /**
     * Set by a test to have the next reward videos skipped before their end (no reward).
     */
    public static boolean closeEarly;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = AdNative::new;

    /**
     * The config is ignored, and every call returns the same manager.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }

    static final class AdNative implements TTAdNative {
        private final Context context;

        AdNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            // Ignores the slot and always fills with one ad; the real SDK loads over the network
            // and can fail through onError.
            HANDLER.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new ExpressAd(context))));
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadBannerExpressAd(adSlot, listener);
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            HANDLER.post(() -> listener.onFullScreenVideoAdLoad(new FullScreenVideoAd()));
            HANDLER.post(() -> listener.onFullScreenVideoCached());
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            HANDLER.post(() -> listener.onRewardVideoAdLoad(new RewardVideoAd()));
            HANDLER.post(() -> listener.onRewardVideoCached());
        }
    }

    /**
     * Rendering always succeeds. As a banner, the ad is shown when its view is attached to a
     * window; as an interstitial, when showInteractionExpressAd is called.
     */
    static final class ExpressAd implements TTNativeExpressAd {
        private final TextView view;
        private ExpressAdInteractionListener listener;

        ExpressAd(Context context) {
            view = new TextView(context);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    HANDLER.post(() -> {
                        if (listener != null) {
                            listener.onAdShow(view, 1);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public void render() {
            // Always succeeds and never calls onRenderFail. It reports the view's current pixel
            // size, which is 0 by 0 before layout.
            HANDLER.post(() -> listener.onRenderSuccess(view, view.getWidth(), view.getHeight()));
        }

        @Override
        public void destroy() {
            listener = null;
        }

        @Override
        public int getInteractionType() {
            // Returns a fixed value for every ad.
            return 2;
        }

        @Override
        public void setSlideIntervalTime(int intervalMs) {
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            // Dismisses right after showing, where the real SDK waits for the user to close the
            // ad.
            HANDLER.post(() -> listener.onAdShow(view, 1));
            if (listener instanceof AdInteractionListener) {
                HANDLER.post(() -> ((AdInteractionListener) listener).onAdDismiss());
            }
        }
    }

    static final class FullScreenVideoAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            HANDLER.post(() -> listener.onAdShow());
            HANDLER.post(() -> listener.onVideoComplete());
            HANDLER.post(() -> listener.onAdClose());
        }
    }

    static final class RewardVideoAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setShowDownLoadBar(boolean show) {
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            // Read once here, so changing the flag later affects only later shows.
            final boolean early = closeEarly;
            HANDLER.post(() -> listener.onAdShow());
            if (early) {
                HANDLER.post(() -> listener.onSkippedVideo());
            } else {
                HANDLER.post(() -> listener.onVideoComplete());
                HANDLER.post(() -> listener.onRewardVerify(true, 1, "reward"));
            }
            HANDLER.post(() -> listener.onAdClose());
        }
    }
}
