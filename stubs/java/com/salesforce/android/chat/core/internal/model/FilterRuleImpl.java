/*
 * Stand-in for com.salesforce.android.chat.core.internal.model.FilterRuleImpl of the Salesforce chat
 * SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.core.internal.model;

import com.salesforce.android.chat.core.internal.liveagent.response.message.FilterRuleSpec.FilterRuleEntry;
import com.salesforce.android.chat.core.model.FilterRule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A content filter rule with its patterns compiled.
 */
class FilterRuleImpl implements FilterRule {
    private final List<Pattern> patterns;
    private final String action;
    private final String replacement;

    private FilterRuleImpl(List<Pattern> patterns, String action, String replacement) {
        this.patterns = patterns;
        this.action = action;
        this.replacement = replacement;
    }

    static FilterRule fromEntry(FilterRuleEntry entry) {
        List<Pattern> patterns = new ArrayList<>();
        for (String pattern : entry.getPatterns()) {
            patterns.add(Pattern.compile(pattern));
        }
        return new FilterRuleImpl(patterns, entry.getAction(), entry.getReplacement());
    }

    @Override
    public Iterable<Pattern> getPatterns() {
        return patterns;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getReplacement() {
        return replacement;
    }

    @Override
    public String toString() {
        return "FilterRule[" + action + " " + patterns + " -> " + replacement + "]";
    }
}
