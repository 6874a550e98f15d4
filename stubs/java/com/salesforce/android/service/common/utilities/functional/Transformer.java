/*
 * Stand-in for com.salesforce.android.service.common.utilities.functional.Transformer of the
 * Salesforce service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.functional;

/**
 * Turns a value of one type into a value of another.
 */
public interface Transformer<A, B> {
    B transform(A value);
}
