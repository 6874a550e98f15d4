/*
 * Stand-in for com.salesforce.android.chat.core.model.FilterSet of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

import android.support.annotation.NonNull;

/**
 * A named set of content filter rules.
 */
public interface FilterSet {
    @NonNull
    String getName();
}
