// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.session;

import com.iab.omid.library.mintegral.adsession.InternalAdSession;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad sessions running in the process; sessions register by adding themselves to the collection.
 */
public class SessionRegistry {
    private static final SessionRegistry INSTANCE = new SessionRegistry();

    private final Collection<InternalAdSession> sessions = new CopyOnWriteArrayList<>();

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    public Collection<InternalAdSession> getSessions() {
        return sessions;
    }
}
