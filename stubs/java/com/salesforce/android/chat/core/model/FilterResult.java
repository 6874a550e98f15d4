/*
 * Stand-in for com.salesforce.android.chat.core.model.FilterResult of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

/**
 * A message after the content filters ran over it, with the rules that changed it.
 */
public interface FilterResult {
    String getResult();

    boolean isChanged();

    FilterRule[] getRules();
}
