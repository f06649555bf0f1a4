package com.meizu.comm.core;

import android.view.View;

import java.util.List;

/**
 * A view the SDK draws a native ad's data into.
 */
public interface NativeTemplateView<T> {
    /**
     * Set before bindData, which reports the outcome to it.
     */
    void setOnRenderListener(NativeRenderListener listener);

    void setOnCloseListener(NativeCloseListener listener);

    View getView();

    /**
     * The views a click on which counts as an ad click.
     */
    List<View> getClickableViewList();

    /**
     * Draws the data, then tells the render listener.
     */
    void bindData(T data);

    /**
     * CampaignTemplateView also empties its view and drops both listeners here.
     */
    void release();
}
