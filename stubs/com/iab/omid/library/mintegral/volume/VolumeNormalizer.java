// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.volume;

public class VolumeNormalizer {
    /**
     * The volume as a share of the maximum, in [0, 1]; 0 when there is no maximum.
     */
    public float normalize(int current, int max) {
        if (max <= 0 || current <= 0) {
            return 0f;
        }
        return Math.min(1f, (float) current / max);
    }
}
