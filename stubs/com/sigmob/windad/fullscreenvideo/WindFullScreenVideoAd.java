// Stand-in for the Sigmob ad SDK.
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The process-wide full-screen video ad. It holds one loaded ad at a time, whatever the placement
 * asked for in isReady.
 */
public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd INSTANCE = new WindFullScreenVideoAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindFullScreenVideoAdListener listener;
    private boolean ready;

    public static WindFullScreenVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loading always succeeds and returns true, and the activity is unused; the real SDK can
     * report onFullScreenVideoAdLoadError instead.
     */
    public boolean loadAd(Activity activity, WindFullScreenAdRequest request) {
        handler.post(() -> {
            ready = true;
            listener.onFullScreenVideoAdLoadSuccess(request.placementId);
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return ready;
    }

    public boolean show(Activity activity, WindFullScreenAdRequest request) {
        ready = false;
        handler.post(() -> listener.onFullScreenVideoAdPlayStart(request.placementId));
        handler.post(() -> listener.onFullScreenVideoAdPlayEnd(request.placementId));
        handler.post(() -> listener.onFullScreenVideoAdClosed(request.placementId));
        return true;
    }
}
