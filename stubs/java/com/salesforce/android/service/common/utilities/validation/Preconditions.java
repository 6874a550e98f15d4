/*
 * Stand-in for com.salesforce.android.service.common.utilities.validation.Preconditions of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.validation;

/**
 * Null checks that throw NullPointerException at once; the same checks as Arguments.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        return Arguments.checkNotNull(value);
    }

    /**
     * Returns the value, so a check can stand inside an expression.
     */
    public static <T> T checkNotNull(T value, String message) {
        return Arguments.checkNotNull(value, message);
    }
}
