// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.volume;

public class VolumeNormalizerFactory {
    public VolumeNormalizer create() {
        return new VolumeNormalizer();
    }
}
