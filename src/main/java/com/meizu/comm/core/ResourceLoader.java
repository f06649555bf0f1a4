package com.meizu.comm.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images the SDK ships in the app's assets.
 */
public final class ResourceLoader {

    /**
     * Null when the asset is missing or not an image.
     */
    public static Drawable getDrawable(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // createFromStream returns null rather than throwing when the data is not an image.
            return Drawable.createFromStream(in, fileName);
        } catch (IOException e) {
            AdLog.warn("MeiZuAds_ResourceLoader", "No asset " + fileName);
            return null;
        } finally {
            // Runs after either return; in is still null if open threw.
            StreamUtils.closeQuietly(in);
        }
    }
}
