// Stand-in for the Baidu ad SDK.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner that loads itself once made: the ready callback is posted to the main looper, so it
 * reaches the listener set right after the constructor.
 */
public class AdView extends TextView {
    private AdViewListener listener;

    public AdView(Context context, AdSize size, String adPlaceId) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdReady(this);
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
