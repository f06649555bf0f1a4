/*
 * Builds the view a Mintegral campaign is shown in: a frame holding a centred title, with a close
 * button in the top-end corner. Callers set the render and close listeners first. bindData then
 * fills in the title and reports success. Only the title is offered as clickable. release empties
 * the frame and drops both listeners.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;

import java.util.Collections;
import java.util.List;

/**
 * Makes the template views that Mintegral native ads are drawn in.
 */
public final class NativeTemplateFactory {

    /**
     * There is one template, the campaign's title with a close button; every template id gets it.
     */
    public static NativeTemplateView<Campaign> create(Activity activity, int templateId) {
        // Each call returns a new view tied to the given activity, and templateId plays no part in
        // it.
        return new CampaignTemplateView(activity);
    }

    static class CampaignTemplateView implements NativeTemplateView<Campaign> {
        private final FrameLayout root;
        private final TextView title;
        private NativeRenderListener renderListener;
        private NativeCloseListener closeListener;

        CampaignTemplateView(Activity activity) {
            root = new FrameLayout(activity);
            title = new TextView(activity);
            title.setGravity(Gravity.CENTER);
            // Full width with centred gravity keeps the title centred across the frame, whatever
            // its text length.
            root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView close = new TextView(activity);
            close.setText("×");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        // The listener gets the whole template frame, not the close button that
                        // was tapped.
                        closeListener.onClose(root);
                    }
                }
            });
            // Added after the title, so the button is drawn on top of it in the top-end corner.
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        @Override
        public void setOnRenderListener(NativeRenderListener listener) {
            this.renderListener = listener;
        }

        @Override
        public void setOnCloseListener(NativeCloseListener listener) {
            this.closeListener = listener;
        }

        @Override
        public View getView() {
            return root;
        }

        @Override
        public List<View> getClickableViewList() {
            // The close button is left out of this list; only the title is returned.
            return Collections.<View>singletonList(title);
        }

        @Override
        public void bindData(Campaign campaign) {
            title.setText(campaign.getAppName());
            // Success is reported as soon as the text is set, and there is no failure path. With
            // no listener set yet, the result goes unreported, so set the listener before binding.
            if (renderListener != null) {
                renderListener.onRenderSuccess();
            }
        }

        @Override
        public void release() {
            root.removeAllViews();
            // Clearing the close listener makes later taps on the close button do nothing.
            renderListener = null;
            closeListener = null;
        }
    }
}
