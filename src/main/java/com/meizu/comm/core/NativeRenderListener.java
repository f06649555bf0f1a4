package com.meizu.comm.core;

/**
 * Told whether a native template could draw its ad.
 */
public interface NativeRenderListener {
    void onRenderSuccess();

    /**
     * CampaignTemplateView never calls this; it only reports success.
     */
    void onRenderFail(int code, String message);
}
