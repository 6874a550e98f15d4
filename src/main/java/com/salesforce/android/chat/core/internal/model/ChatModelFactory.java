/*
 * Builds the chat model objects and returns them through their public interfaces, which keeps the
 * package-private implementations hidden. ContentFilter uses it to build its FilterResult.
 */
package com.salesforce.android.chat.core.internal.model;

import android.support.annotation.NonNull;

import com.salesforce.android.chat.core.model.ChatMessageInfo;
import com.salesforce.android.chat.core.model.ChatUser;
import com.salesforce.android.chat.core.model.FilterResult;
import com.salesforce.android.chat.core.model.FilterRule;
import com.salesforce.android.chat.core.model.FilterSet;
import com.salesforce.android.chat.core.internal.liveagent.response.message.FilterRuleSpec.FilterRuleEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatModelFactory {

    public ChatMessageInfo createMessageInfo(@NonNull String content, @NonNull Date timestamp) {
        return new ChatMessageInfoImpl(content, timestamp);
    }

    /**
     * isAgent marks whether the user is an agent; ChatUserImpl exposes it through getAgent.
     */
    public ChatUser createUser(@NonNull String displayName, @NonNull String userId, boolean isAgent) {
        return new ChatUserImpl(displayName, userId, isAgent);
    }

    public FilterSet createFilterSet(@NonNull String name, FilterRule... rules) {
        return new FilterSetImpl(name, rules);
    }

    /**
     * Converts each entry with FilterRuleImpl.fromEntry, keeping the input order. No entries give
     * an empty array.
     */
    public FilterRule[] createFilterRules(FilterRuleEntry... source) {
        List<FilterRule> filters = new ArrayList<>();
        for (FilterRuleEntry filterRuleEntry : source) {
            filters.add(FilterRuleImpl.fromEntry(filterRuleEntry));
        }
        return filters.toArray(new FilterRule[0]);
    }

    /**
     * Change detection is left to the result object, which compares the original and result text.
     */
    public FilterResult createFilterResult(String original, String result, FilterRule[] rules) {
        return new FilterResultImpl(original, result, rules);
    }
}
