// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.publisher;

/**
 * Publishes an ad session's state to its measurement; here it keeps the last device volume set.
 */
public class AdSessionStatePublisher {
    public float deviceVolume;

    public void setDeviceVolume(float volume) {
        deviceVolume = volume;
    }
}
