/*
 * Writes messages to Logcat at a numeric level and splits long messages into chunks so that none
 * is cut off. The convenience methods fix the tag and level, and each of them goes through
 * logWithLevel to printToLogcat.
 */
package com.meizu.comm.debug;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public final class DebugLog {
    public static void logWithLevel(int level, String tag, String msg) {
        // msg must not be null. A message over 4096 characters is sent in 4096-character pieces
        // under numbered tags that replace the given tag. For example, a 10000-character message
        // goes out as 4096, 4096 and 1808 characters tagged MZ_ADS_DEBUG[1], [2] and [3].
        if (msg.length() > 4096) {
            int count = 1;
            for (int i = 0; i < msg.length(); i += 4096) {
                String chunkTag = "MZ_ADS_DEBUG[" + count + "]";
                if (i + 4096 < msg.length()) {
                    String sub = msg.substring(i, i + 4096);
                    printToLogcat(level, chunkTag, sub);
                } else {
                    String sub = msg.substring(i);
                    printToLogcat(level, chunkTag, sub);
                }
                count++;
            }
        } else {
            printToLogcat(level, tag, msg);
        }
    }

    public static void logDebug(String msg) {
        logDebugTagged("MZ_ADS_DEBUG", msg);
    }

    public static void logInfo(String msg) {
        logInfoTagged("MZ_ADS_DEBUG", msg);
    }

    public static void logError(String msg) {
        logErrorTagged("MZ_ADS_DEBUG", msg);
    }

    /**
     * Logs the source's process log one line at a time at error level, so each line gets its own
     * Logcat entry.
     */
    public static void logBlock(LogSource logSource) {
        StringReader reader = new StringReader(logSource.getProcessLog());
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                logError(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        logWithLevel(3, tag, msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        logWithLevel(2, tag, msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        logWithLevel(5, tag, msg);
    }

    // Levels: 1 verbose, 2 info, 3 debug, 4 warn, 5 error
    public static void printToLogcat(int level, String tag, String msg) {
        switch (level) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.i(tag, msg);
                break;
            case 3:
                Log.d(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            // Any level outside 1 to 5 is dropped without output.
            default:
        }
    }
}
