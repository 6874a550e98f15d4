/*
 * Stand-in for com.salesforce.android.chat.core.model.FilterRule of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

import java.util.regex.Pattern;

/**
 * A content filter rule: its patterns, its action ("Replace" or "Remove") and the replacement text.
 */
public interface FilterRule {
    Iterable<Pattern> getPatterns();

    String getAction();

    String getReplacement();
}
