/*
 * Runs a message through an ordered list of filter rules, each removing or replacing the text its
 * regular expressions match. It returns the final text together with the rules that changed it.
 * setFilters fixes the rules used by later applyFilters calls, and the result object comes from
 * the factory chosen by the Builder.
 */
package com.salesforce.android.chat.core.internal.filter;

import com.salesforce.android.chat.core.model.FilterResult;
import com.salesforce.android.chat.core.model.FilterRule;
import com.salesforce.android.chat.core.internal.model.ChatModelFactory;
import com.salesforce.android.service.common.utilities.logging.Logger;
import com.salesforce.android.service.common.utilities.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentFilter {

    private static final Logger logger = LoggerFactory.getLogger(ContentFilter.class);

    private final ChatModelFactory factory;

    /**
     * Empty until setFilters is called, so messages pass through unchanged.
     */
    private FilterRule[] filters = new FilterRule[0];

    private ContentFilter(Builder builder) {
        this.factory = builder.factory;
    }

    public void setFilters(FilterRule... filterRules) {
        filters = filterRules;
    }

    /**
     * Each rule sees the text left by the rules before it and is recorded only if it changed that
     * text. For example, a Remove rule for "x" turns "xyz" into "yz" and is listed, while a later
     * rule that matches nothing is not.
     */
    public FilterResult applyFilters(String originalMessage) {
        String messageContent = originalMessage;
        List<FilterRule> appliedRules = new ArrayList<>();
        for (FilterRule filter : filters) {
            String newMessageContent = applyFilter(filter, messageContent);
            if (!newMessageContent.equals(messageContent)) {
                appliedRules.add(filter);
            }
            messageContent = newMessageContent;
        }
        FilterRule[] appliedFilters = appliedRules.toArray(new FilterRule[0]);
        return factory.createFilterResult(originalMessage, messageContent, appliedFilters);
    }

    /**
     * Patterns run in turn on the previous pattern's output. An action other than exactly
     * "Replace" or "Remove" leaves the text as given.
     */
    String applyFilter(FilterRule filter, String originalMessage) {
        String message = originalMessage;
        for (Pattern compiledPattern : filter.getPatterns()) {
            Matcher matcher = compiledPattern.matcher(message);
            if (filter.getAction().equals("Replace")) {
                message = applyReplacement(filter, matcher);
            } else if (filter.getAction().equals("Remove")) {
                message = matcher.replaceAll("");
            }
        }
        return message;
    }

    /**
     * The replacement is first tried under regex rules, where $ and \ are special. If that throws,
     * the rule is logged and the replacement is retried escaped; replaceAll resets the matcher, so
     * the same matcher can run again.
     */
    private String applyReplacement(FilterRule filter, Matcher matcher) {
        String message;
        try {
            message = matcher.replaceAll(filter.getReplacement());
        } catch (Exception e) {
            logger.warn(String.format("Replacement string is not a valid Regular Expression replacement.\n%s\n%s", filter, e));
            message = matcher.replaceAll(escapeReplacement(filter.getReplacement()));
        }
        return message;
    }

    // Escapes backslashes and dollar signs so the replacement is used literally.
    private String escapeReplacement(String source) {
        // Backslashes are doubled before dollar signs are escaped, so the backslashes added for
        // each $ are not doubled again. For example, "$5" becomes "\$5", which replaceAll inserts
        // as "$5".
        source = source.replaceAll("\\\\", "\\\\\\\\");
        source = source.replaceAll("\\$", "\\\\\\$");
        return source;
    }

    public static class Builder {

        private ChatModelFactory factory;

        public Builder setFactory(ChatModelFactory factory) {
            this.factory = factory;
            return this;
        }

        /**
         * Falls back to a new ChatModelFactory when none was set.
         */
        public ContentFilter build() {
            if (factory == null) {
                factory = new ChatModelFactory();
            }
            return new ContentFilter(this);
        }
    }
}
