// Stand-in for the OMID (Open Measurement) library.
package com.iab.omid.library.mintegral.session;

import android.app.ActivityManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells whether the app is in the foreground, from the importance of its process. Starting to
 * monitor tells the listeners the state at that time.
 */
public class AppStateMonitor {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final Set<AppStateListener> listeners = new CopyOnWriteArraySet<>();
    private boolean monitoring;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void startMonitoring() {
        monitoring = true;
        boolean active = isAppActive();
        for (AppStateListener listener : listeners) {
            listener.onAppStateChanged(active);
        }
    }

    public void stopMonitoring() {
        monitoring = false;
    }

    public boolean isAppActive() {
        if (!monitoring) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public interface AppStateListener {
        void onAppStateChanged(boolean appActive);
    }
}
