package com.meizu.comm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Persistent daily counters (impressions per platform or block), kept in SharedPreferences as
 * "day:count"; a count from an earlier day no longer counts.
 */
public final class ImpressionRecords {
    private static final String NAME = "mz_ads_impressions";

    private static SharedPreferences prefs() {
        // Needs AppContextHolder.init to have run, and clear not to have run since.
        return AppContextHolder.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        // The day as eight digits in the local time zone, so counts restart at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Today's count stored under the key, or 0 when there is none or it is from an earlier day.
     */
    private static int todayCount(String stored) {
        if (stored == null) {
            return 0;
        }
        int sep = stored.indexOf(':');
        if (sep < 0 || !stored.substring(0, sep).equals(today())) {
            return 0;
        }
        // A malformed count throws NumberFormatException.
        return Integer.parseInt(stored.substring(sep + 1));
    }

    /**
     * Returns null when the key has no count today.
     */
    public static synchronized ImpressionRecord getRecord(String key) {
        int count = todayCount(prefs().getString(key, null));
        return count == 0 ? null : new ImpressionRecord(count);
    }

    public static synchronized void incrementRecord(String key) {
        int count = todayCount(prefs().getString(key, null));
        // A count of 2 stored today becomes 3; a count from an earlier day restarts at 1. apply
        // updates the in-memory prefs at once, so the next read sees the new count.
        prefs().edit().putString(key, today() + ":" + (count + 1)).apply();
    }

    /**
     * Drops a count left from an earlier day.
     */
    public static synchronized void resetIfNewDay(String key) {
        String stored = prefs().getString(key, null);
        // Today's entries are kept. A value with no day prefix also counts as old and is removed.
        if (stored != null && todayCount(stored) == 0) {
            prefs().edit().remove(key).apply();
        }
    }
}
