// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.volume;

import android.content.Context;
import android.os.Handler;

public class ObserverFactory {
    public VolumeObserver create(Handler handler, Context context, VolumeNormalizer normalizer, VolumeChangeListener listener) {
        return new VolumeObserver(handler, context, normalizer, listener);
    }
}
