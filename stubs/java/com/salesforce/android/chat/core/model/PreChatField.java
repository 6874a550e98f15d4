/*
 * Stand-in for com.salesforce.android.chat.core.model.PreChatField of the Salesforce chat SDK,
 * whose class did not ship with the app. Only the builder ChatFragment calls is here; the chat
 * itself is not run by these stand-ins.
 */
package com.salesforce.android.chat.core.model;

/**
 * One pre-chat value sent to the agent when a chat starts.
 */
public class PreChatField {

    private final String label;
    private final String identifier;
    private final String type;
    private final boolean required;
    private final String value;

    private PreChatField(Builder builder, String label, String identifier, String type) {
        this.label = label;
        this.identifier = identifier;
        this.type = type;
        this.required = builder.required;
        this.value = builder.value;
    }

    public static class Builder {
        private boolean required;
        private String value;

        public Builder required(boolean required) {
            this.required = required;
            return this;
        }

        public Builder initialValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * The type is the field kind, e.g. "string".
         */
        public PreChatField build(String label, String identifier, String type) {
            return new PreChatField(this, label, identifier, type);
        }
    }
}
