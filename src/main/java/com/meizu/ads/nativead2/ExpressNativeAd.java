package com.meizu.ads.nativead2;

import android.view.View;

/**
 * One loaded express native ad. Set its interaction listener, render it, then put its media view
 * on screen; destroy it when done.
 */
public interface ExpressNativeAd {
    void destroy();

    View getMediaView();

    /**
     * Set before render, as the class comment orders, so the render outcome has a receiver.
     */
    void setInteractionListener(NativeAdInteractionListener listener);

    void render();

    /**
     * What happens to the ad once rendered.
     */
    interface NativeAdInteractionListener {
        void onRenderFail(int code, String msg);

        void onRenderSuccess();

        void onAdShow();

        void onAdClick();

        void onAdClosed();
    }
}
