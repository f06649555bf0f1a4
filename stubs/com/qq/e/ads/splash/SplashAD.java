// Stand-in for the GDT ad SDK.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash that fills on fetch and, once shown, stays up for three seconds, ticking each second,
 * then is dismissed.
 */
public class SplashAD {
    private static final long DURATION = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, posId, listener, fetchDelay);
    }

    /**
     * Both the position ID and the fetch delay are ignored here, while the real SDK requests its
     * ad with that position ID.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        // Fetching always succeeds in this stub and never calls onNoAD, whereas the real SDK
        // reports a missing ad that way.
        handler.post(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L));
    }

    public void showAd(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> listener.onADPresent());
        handler.post(() -> listener.onADExposure());
        for (long passed = 0; passed < DURATION; passed += 1000L) {
            final long left = DURATION - passed;
            handler.postDelayed(() -> listener.onADTick(left), passed);
        }
        handler.postDelayed(() -> listener.onADDismissed(), DURATION);
    }
}
