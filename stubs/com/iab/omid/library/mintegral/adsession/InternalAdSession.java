// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.adsession;

import com.iab.omid.library.mintegral.publisher.AdSessionStatePublisher;

public class InternalAdSession {
    private final AdSessionStatePublisher publisher;

    public InternalAdSession(AdSessionStatePublisher publisher) {
        this.publisher = publisher;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
