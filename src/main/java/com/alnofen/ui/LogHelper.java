/*
 * Filters logcat output by one global threshold. debugLog uses level 1, while releaseLog and
 * releaseError use level 2. A message prints only when its level is at least logLevel.
 */
package com.alnofen.ui;

import android.util.Log;

public class LogHelper {
    /**
     * The default of 0 lets every message through. Setting 2 keeps only release messages, and 3
     * silences all of them.
     */
    public static int logLevel = 0;

    public static void setLogLevel(final int level) {
        logLevel = level;
    }

    public static void debugLog(String tag, String message) {
        debugLog(tag, message, 1);
    }

    public static void releaseLog(String tag, String message) {
        debugLog(tag, message, 2);
    }

    public static void releaseError(String tag, String message) {
    	debugError(tag, message, 2);
    }
    
    public static int getLogLevel() {
        return logLevel;
    }

    private static void debugLog(String tag, String message, int level) {
        if (level >= logLevel) {
            Log.i(tag, message);
        }
    }
    private static void debugError(String tag, String message, int level) {
        if (level >= logLevel) {
            Log.e(tag, message);
        }
    }
}
