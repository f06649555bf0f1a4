/*
 * Converts between dp and pixels by the display density.
 */
package com.meizu.comm.core;

import android.content.Context;

public final class DensityUtils {

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 rounds: 10dp at density 1.55 is 15.5, so 16px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
