/*
 * Stand-in for com.salesforce.android.chat.core.internal.liveagent.response.message.FilterRuleSpec
 * of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.core.internal.liveagent.response.message;

import com.google.gson.annotations.SerializedName;

/**
 * The content filter rules the Live Agent server sends for a chat.
 */
public class FilterRuleSpec {
    @SerializedName("filters")
    private FilterRuleEntry[] entries;

    public FilterRuleEntry[] getEntries() {
        return entries == null ? new FilterRuleEntry[0] : entries;
    }

    /**
     * One rule as sent: regular expressions, an action ("Replace" or "Remove") and a replacement.
     */
    public static class FilterRuleEntry {
        @SerializedName("patterns")
        private String[] patterns;
        @SerializedName("action")
        private String action;
        @SerializedName("replacement")
        private String replacement;

        public String[] getPatterns() {
            return patterns == null ? new String[0] : patterns;
        }

        public String getAction() {
            return action;
        }

        public String getReplacement() {
            return replacement;
        }
    }
}
