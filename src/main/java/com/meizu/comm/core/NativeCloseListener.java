package com.meizu.comm.core;

import android.view.View;

/**
 * Told when the user closes a native template; the view is the template's.
 */
public interface NativeCloseListener {
    /**
     * CampaignTemplateView passes its root FrameLayout here, not the close button.
     */
    void onClose(View view);
}
