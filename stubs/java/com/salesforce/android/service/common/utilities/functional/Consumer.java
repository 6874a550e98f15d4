/*
 * Stand-in for com.salesforce.android.service.common.utilities.functional.Consumer of the Salesforce
 * service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.functional;

/**
 * Takes a value and returns nothing.
 */
public interface Consumer<T> {
    void consume(T value);
}
