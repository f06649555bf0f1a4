// Stand-in for the GDT ad SDK.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

/**
 * A banner placeholder. The exposure callback is posted each time the view is attached to a
 * window, i.e. when the app puts it on screen.
 */
public class UnifiedBannerView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD() {
        handler.post(() -> {
            if (listener != null) {
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(() -> {
            if (listener != null) {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
