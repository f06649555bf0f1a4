// Stand-in for the Baidu ad SDK.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A banner that loads itself once made: the ready callback is posted to the main looper, so it
 * reaches the listener set right after the constructor. Its show is posted each time it is
 * attached to a window.
 */
public class AdView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdViewListener listener;

    public AdView(Context context, AdSize size, String adPlaceId) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        handler.post(() -> {
            if (listener != null) {
                listener.onAdReady(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow(new JSONObject());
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
