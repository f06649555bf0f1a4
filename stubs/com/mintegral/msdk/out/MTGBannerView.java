// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner placeholder. Its impression is posted each time it is attached to a window.
 */
public class MTGBannerView extends TextView {
    /**
     * Set by a test to have the next loads find no ad.
     */
    public static boolean noFill;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void init(BannerSize size, String unitId) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored in this stub, so the banner never reloads by itself, unlike the SDK's timed refresh.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (listener != null && noFill) {
                listener.onLoadFailed("no fill");
            } else if (listener != null) {
                listener.onLoadSuccessed();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(() -> {
            if (listener != null) {
                listener.onLogImpression();
            }
        });
    }

    public void release() {
        listener = null;
    }
}
