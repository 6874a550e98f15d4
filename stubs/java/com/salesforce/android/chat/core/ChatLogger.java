/*
 * Stand-in for com.salesforce.android.chat.core.ChatLogger of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.core;

import android.util.Log;

import com.salesforce.android.chat.core.model.ChatErrorType;
import com.salesforce.android.chat.core.model.SessionState;

/**
 * Writes the chat core's actions and state changes to the Android log.
 */
public final class ChatLogger {
    private static final String TAG = "ChatCore";

    private ChatLogger() {
    }

    public static void logFetchFilters() {
        Log.d(TAG, "Fetching content filters");
    }

    public static void logAvailable() {
        Log.d(TAG, "Visitor available");
    }

    public static void logUnavailable() {
        Log.d(TAG, "Visitor unavailable");
    }

    public static void logEnd() {
        Log.d(TAG, "Ending the chat");
    }

    public static void logStateChange(SessionState newState, SessionState oldState) {
        Log.d(TAG, "Session state " + oldState + " -> " + newState);
    }

    public static void logError(ChatErrorType type) {
        Log.w(TAG, "Session error: " + type);
    }
}
