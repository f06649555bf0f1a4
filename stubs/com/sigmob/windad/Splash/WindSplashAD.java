// Stand-in for the Sigmob ad SDK.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Making the splash loads it and presents it in the container, then closes it three seconds later.
 */
public class WindSplashAD {
    private static final long DURATION = 3000L;

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            TextView view = new TextView(container.getContext());
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresentScreen();
        });
        handler.postDelayed(() -> listener.onSplashClosed(), DURATION);
    }
}
