/*
 * Stand-in for com.salesforce.android.service.common.util.Transformer of the Salesforce service SDK,
 * whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.util;

/**
 * Turns a value of one type into a value of another; used to map promised results.
 */
public interface Transformer<T, S> {
    S transform(T value);
}
