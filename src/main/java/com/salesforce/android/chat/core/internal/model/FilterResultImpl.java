/*
 * Immutable outcome of running ContentFilter over one message: the filtered text and the rules
 * that changed it.
 */
package com.salesforce.android.chat.core.internal.model;

import com.salesforce.android.chat.core.model.FilterResult;
import com.salesforce.android.chat.core.model.FilterRule;

class FilterResultImpl implements FilterResult {
    private final String original;
    private final String result;
    private final FilterRule[] rules;

    FilterResultImpl(String original, String result, FilterRule[] rules) {
        this.original = original;
        this.result = result;
        this.rules = rules;
    }

    @Override
    public String getResult() {
        return result;
    }

    /**
     * Compares the text itself, so it can be false even when rules were recorded. For example, a
     * rule turning "a" into "b" followed by one turning "b" back into "a" lists both rules.
     */
    @Override
    public boolean isChanged() {
        return !original.equals(result);
    }

    @Override
    public FilterRule[] getRules() {
        return rules;
    }
}
