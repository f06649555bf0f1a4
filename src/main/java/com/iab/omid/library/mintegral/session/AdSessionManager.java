/*
 * Forwards device volume changes to every registered ad session and ties a tree walker's running
 * state to whether the app is active. One lazily created shared instance owns a volume observer,
 * which attach builds from a context. start must follow attach, because start registers that
 * observer and would fail if it were still null. start subscribes to the app state monitor and
 * also starts the walker at once if the app is already active. stop halts the walker, the
 * monitoring and the volume observation.
 */
package com.iab.omid.library.mintegral.session;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.mintegral.adsession.InternalAdSession;
import com.iab.omid.library.mintegral.volume.ObserverFactory;
import com.iab.omid.library.mintegral.volume.VolumeChangeListener;
import com.iab.omid.library.mintegral.volume.VolumeNormalizer;
import com.iab.omid.library.mintegral.volume.VolumeNormalizerFactory;
import com.iab.omid.library.mintegral.volume.VolumeObserver;
import com.iab.omid.library.mintegral.walking.TreeWalker;

public class AdSessionManager implements VolumeChangeListener, AppStateMonitor.AppStateListener {
    /**
     * Created by the first getInstance call and reused after that.
     */
    public static AdSessionManager instance;
    public SessionRegistry registry;
    public final ObserverFactory observerFactory;
    public final VolumeNormalizerFactory normalizerFactory;
    public VolumeObserver volumeObserver;
    /**
     * Last value delivered through onVolumeChanged; it stays 0 until the observer reports.
     */
    public float volume;

    public AdSessionManager(ObserverFactory observerFactory, VolumeNormalizerFactory normalizerFactory) {
        super();
        this.volume = 0.0F;
        this.observerFactory = observerFactory;
        this.normalizerFactory = normalizerFactory;
    }

    public static AdSessionManager getInstance() {
        if (instance == null) {
            VolumeNormalizerFactory normalizerFactory = new VolumeNormalizerFactory();
            ObserverFactory observerFactory = new ObserverFactory();
            instance = new AdSessionManager(observerFactory, normalizerFactory);
        }
        return instance;
    }

    /**
     * Resolves the registry on first use rather than in the constructor, then keeps returning the
     * cached reference.
     */
    private SessionRegistry sessionRegistry() {
        if (registry == null) {
            registry = SessionRegistry.getInstance();
        }
        return registry;
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Stored before the loop, so getVolume already returns the new value while the sessions
        // are being updated.
        this.volume = volume;

        for (InternalAdSession session: sessionRegistry().getSessions()) {
            session.getAdSessionStatePublisher().setDeviceVolume(volume);
        }
    }

    public void attach(Context context) {
        VolumeNormalizer normalizer = normalizerFactory.create();
        // new Handler() binds to the calling thread's Looper, so attach has to run on a thread
        // that has one.
        volumeObserver = observerFactory.create(new Handler(), context, normalizer, this);
    }

    @Override
    public void onAppStateChanged(boolean appActive) {
        if (appActive) {
            TreeWalker.getInstance().start();
        } else {
            TreeWalker.getInstance().pause();
        }
    }

    public void start() {
        AppStateMonitor.getInstance().addListener(this);
        AppStateMonitor.getInstance().startMonitoring();
        // The listener only fires on later changes, so the current state is checked here and the
        // walker starts if the app is already active.
        if (AppStateMonitor.getInstance().isAppActive()) {
            TreeWalker.getInstance().start();
        }
        // register reports the current volume at once, so sessions get a value before any change
        // happens.
        volumeObserver.register();
    }

    public void stop() {
        TreeWalker.getInstance().stop();
        AppStateMonitor.getInstance().stopMonitoring();
        volumeObserver.unregister();
    }

    public float getVolume() {
        return volume;
    }
}
