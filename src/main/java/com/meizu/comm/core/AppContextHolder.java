package com.meizu.comm.core;

import android.content.Context;

import java.util.UUID;

/**
 * The application context and app id the SDK was initialised with, and the current session.
 */
public final class AppContextHolder {

    /**
     * Set only by init. The context is null before init and again after clear.
     */
    public static Context context;
    public static String appId;
    public static long sessionStartTime;
    public static String sessionId;

    public static void init(Context appContext, String id) {
        context = appContext;
        appId = id;
        refresh();
    }

    /**
     * Starts a new session.
     */
    public static void refresh() {
        // A new random id on each call. AdReporter keeps its own copy until its refresh is called.
        sessionId = UUID.randomUUID().toString();
        sessionStartTime = System.currentTimeMillis();
    }

    public static void clear() {
        // The app id and session stay. HttpClientConfig and ImpressionRecords read the context.
        context = null;
    }
}
