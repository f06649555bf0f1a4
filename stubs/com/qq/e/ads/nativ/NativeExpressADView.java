// Stand-in for the GDT ad SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One express ad placeholder. Rendering always succeeds; exposure is posted when it is attached to
 * a window.
 */
public class NativeExpressADView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void render() {
        handler.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(() -> {
            if (listener != null) {
                listener.onADExposure(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
