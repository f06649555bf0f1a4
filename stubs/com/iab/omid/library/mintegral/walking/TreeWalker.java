// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.walking;

/**
 * Walks the ad views of the sessions while the app is active; here it only keeps its run state.
 */
public class TreeWalker {
    private static final TreeWalker INSTANCE = new TreeWalker();

    public boolean running;

    public static TreeWalker getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void stop() {
        running = false;
    }
}
