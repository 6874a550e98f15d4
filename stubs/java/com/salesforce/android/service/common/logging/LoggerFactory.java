/*
 * Stand-in for com.salesforce.android.service.common.logging.LoggerFactory of the Salesforce service
 * SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.logging;

/**
 * Makes the Logger of a class.
 */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }
}
