// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.volume;

public interface VolumeChangeListener {
    void onVolumeChanged(float volume);
}
