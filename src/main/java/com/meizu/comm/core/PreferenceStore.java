/*
 * Writes and removes single values, one key per call, in one private preferences file opened
 * through the app context.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    private static final String NAME = "mz_ads_prefs";

    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        // apply() updates the in-memory values at once and saves them to disk in the background,
        // so the caller is not blocked.
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
