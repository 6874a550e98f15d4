/*
 * Stand-in for com.salesforce.android.service.common.utilities.logging.Logger of the Salesforce service SDK,
 * whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.logging;

import android.util.Log;

import java.util.regex.Matcher;

/**
 * Writes warnings to the Android log under the name of the class it was made for. Each "{}" in the
 * message is replaced by the next argument.
 */
public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void warn(String message, Object... args) {
        for (Object arg : args) {
            message = message.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        Log.w(tag, message);
    }
}
