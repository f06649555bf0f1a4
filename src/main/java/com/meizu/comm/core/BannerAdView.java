/*
 * Hosts a banner ad as a FrameLayout sized to a 6.4:1 width-to-height ratio and never smaller than
 * 200 by 32 dp. When closeEnabled is true, each addView override appends a close button after the
 * content. Clicking the button hides it and notifies closeListener, while the container and its ad
 * stay in place. Attach to and detach from the window are forwarded to attachLifecycle and then to
 * windowLifecycle.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BannerAdView extends FrameLayout {
    public int minWidth = 0;
    public int minHeight = 0;

    /**
     * Read only when a child is added, so it has to be true before the ad content is added for the
     * close button to appear.
     */
    public boolean closeEnabled = false;
    public ImageView closeButton;

    public ViewLifecycle attachLifecycle;
    public WindowLifecycle windowLifecycle;
    public CloseListener closeListener;
    /**
     * Built in initCloseButton as a 24 dp square, centered vertically, with a 12-pixel left margin
     * given in raw pixels rather than dp.
     */
    public LayoutParams closeParams;


    public BannerAdView(@NonNull Context context) {
        this(context, null);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initSize(context);
        initCloseButton();
    }

    private void initCloseButton() {
        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.setVisibility(GONE);
                if (closeListener != null) {
                    closeListener.onContainerClosed();
                }
            }
        });
        // updateCloseVisibility looks for this tag to tell whether the button is already in the
        // view tree.
        closeButton.setTag("TAG#AD_CLOSED-BANNER");
        closeButton.setImageDrawable(ResourceLoader.getDrawable(getContext()
                , "mz_ads_x.png"));

        int closeButtonSize = DensityUtils.dipToPx(getContext(), 24.0F);
        closeParams = new LayoutParams(closeButtonSize, closeButtonSize);
        closeParams.gravity = Gravity.CENTER_VERTICAL;
        closeParams.leftMargin = 12;
    }

    private void initSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With a density of 3.0 this gives a minimum of 600 by 96 pixels.
        minWidth = (int) (200 * metrics.density);
        minHeight = (int) (32 * metrics.density);
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
    }

    private void updateCloseVisibility() {
        if (closeEnabled) {
            View closeView = findViewWithTag("TAG#AD_CLOSED-BANNER");
            if (closeView != null) {
                return;
            }

            int closeIndex = indexOfChild(closeButton);
            if (closeIndex <= 0) {
                // Calls the superclass addView directly, because the overridden addView would call
                // back into this method.
                super.addView(closeButton, closeParams);
            }

            closeButton.setVisibility(VISIBLE);
        }
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateCloseVisibility();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        updateCloseVisibility();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        updateCloseVisibility();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateCloseVisibility();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateCloseVisibility();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // attachLifecycle is told before windowLifecycle, both on attach and on detach.
        if (attachLifecycle != null) {
            attachLifecycle.onAttach();
        }

        if (windowLifecycle != null) {
            windowLifecycle.onAttach();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attachLifecycle != null) {
            attachLifecycle.onDetach();
        }

        if (windowLifecycle != null) {
            windowLifecycle.onDetach();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first; the container's own size is then replaced
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The width is the spec size raised to minWidth whatever the spec mode, and the height
        // follows from it. At density 3.0, a 1080-pixel spec gives 1080 by 168 (1080 / 6.4 =
        // 168.75, truncated). A 0 spec gives 600 wide and 93 high, and the height is raised to 96.
        widthSpecSize = Math.max(widthSpecSize, minWidth);
        heightSpecSize = (int) (widthSpecSize / 6.4f);
        heightSpecSize = Math.max(heightSpecSize, minHeight);
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
