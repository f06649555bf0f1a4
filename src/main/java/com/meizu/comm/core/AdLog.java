/*
 * Writes SDK log messages to Android logcat at five levels, but only when a marker file exists in
 * external storage. Each level method checks debugEnabled and passes its numeric level to
 * logChunked. logChunked splits long text and hands each piece to logByLevel, which makes the
 * matching Log call. The flag is fixed once, when the class loads.
 */
package com.meizu.comm.core;

import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class AdLog {

    /**
     * Set once by the static block below: true only if the marker file existed at class load, so
     * creating the file later has no effect unless this public field is written directly.
     */
    public static boolean debugEnabled = false;

    static {
        // The file name comes from DeviceInfo.sdkId, and the file sits in the root of external
        // storage.
        final File file = new File(Environment.getExternalStorageDirectory(), DeviceInfo.sdkId);
        debugEnabled = file.exists();
    }

    public static void info(String text) {
        info("SdkLog", text);
    }

    public static void info(String tag, String text) {
        if (debugEnabled) {
            logChunked(2, tag, text);
        }
    }

    public static String stackTraceToString(@NonNull Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    // Messages longer than 4000 characters are logged in numbered chunks.
    public static void logChunked(int priority, @NonNull String tag, @NonNull String message) {
        // Unlike the level methods, this method and logByLevel do not check debugEnabled, so
        // direct callers always log.
        final int chunkSize = 4000;
        int itr = 0;
        // A message of exactly 4000 characters is logged whole under the given tag. A
        // 9000-character one goes out as characters 0–4000 under SdkLog[1], 4000–8000 under
        // SdkLog[2] and the last 1000 under SdkLog[3], and the given tag is not used for any of
        // the chunks.
        if (message.length() > chunkSize) {
            int index = 1;
            for (; itr < message.length(); itr += chunkSize) {
                if (itr + chunkSize < message.length()) {
                    logByLevel(priority, "SdkLog[" + index++ + "]", message.substring(itr, itr + chunkSize));
                } else {
                    logByLevel(priority, "SdkLog[" + index++ + "]", message.substring(itr));
                }
            }
        } else {
            logByLevel(priority, tag, message);
        }
    }

    // Levels: 1 verbose, 2 info, 3 debug, 4 warn, 5 error.
    public static void logByLevel(int priority, @NonNull String tag, @NonNull String body) {
        // A priority outside 1 to 5 logs nothing.
        switch (priority) {
            case 1:
                Log.v(tag, body);
                break;
            case 2:
                Log.i(tag, body);
                break;
            case 3:
                Log.d(tag, body);
                break;
            case 4:
                Log.w(tag, body);
                break;
            case 5:
                Log.e(tag, body);
                break;
        }
    }

    public static void debug(String text) {
        debug("SdkLog", text);
    }

    public static void debug(String tag, String text) {
        if (debugEnabled) {
            logChunked(3, tag, text);
        }
    }

    public static void warn(String text) {
        warn("SdkLog", text);
    }

    public static void warn(String tag, String text) {
        if (debugEnabled) {
            logChunked(4, tag, text);
        }
    }

    public static void error(String text) {
        error("SdkLog", text);
    }

    public static void error(String tag, String text) {
        if (debugEnabled) {
            logChunked(5, tag, text);
        }
    }

    public static void verbose(String text) {
        verbose("SdkLog", text);
    }

    public static void verbose(String tag, String text) {
        if (debugEnabled) {
            logChunked(1, tag, text);
        }
    }
}
