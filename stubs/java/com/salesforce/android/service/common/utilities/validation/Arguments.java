/*
 * Stand-in for com.salesforce.android.service.common.utilities.validation.Arguments of the Salesforce
 * service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.validation;

/**
 * Argument checks that throw at once: NullPointerException for a null, IllegalArgumentException
 * for a false condition.
 */
public final class Arguments {
    private Arguments() {
    }

    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, "Argument must not be null");
    }

    /**
     * Returns the value, so a check can stand inside an expression.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void check(boolean condition) {
        check(condition, "Check failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgument(boolean condition) {
        check(condition, "Illegal argument");
    }

    public static void checkArgument(boolean condition, String message) {
        check(condition, message);
    }
}
