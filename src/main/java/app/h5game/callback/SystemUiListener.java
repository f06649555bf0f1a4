/*
 * Watches system UI visibility for the main activity and, whenever the bars come back, schedules
 * UiHideTask to restore fullscreen mode after a delay.
 */
package app.h5game.callback;

import android.view.View;

import com.ralnoren.h5game.MainActivity;

/**
 * 系统状态栏
 */

public class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    public final MainActivity activity;

    public SystemUiListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int currentVisibility) {
        // The equality test matches only when no visibility flags are set, for example when both
        // bars are showing; any other combination is ignored.
        if (currentVisibility == View.SYSTEM_UI_FLAG_VISIBLE) { // 系统UI可见
            // The task runs on the web view's handler 2400 ms later, and each matching change
            // posts one more task.
            activity.webView.postDelayed(new UiHideTask(this), 2400L);
        }
    }

}
