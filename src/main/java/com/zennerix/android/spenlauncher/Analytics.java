package com.zennerix.android.spenlauncher;

import android.util.Log;

import java.util.Map;

/**
 * App events and errors. No analytics service is part of this app, so each event is written to the
 * log.
 */
public final class Analytics {
    private static final String TAG = Analytics.class.getSimpleName();

    public static void logEventWithParams(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void logErrorMessage(String errorId, String message) {
        Log.e(TAG, errorId + ": " + message);
    }
}
