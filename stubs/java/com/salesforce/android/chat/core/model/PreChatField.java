/*
 * Stand-in for com.salesforce.android.chat.core.model.PreChatField of the Salesforce chat SDK,
 * whose class did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One pre-chat value sent to the agent when a chat starts. A field made by the Builder is a text
 * field of the given type ("string", "phone", "email") with no pick-list options.
 */
public class PreChatField {
    /**
     * The longest value a field takes.
     */
    private static final int MAX_LENGTH = 255;

    private final String label;
    private final String identifier;
    private final String type;
    private final boolean required;
    private final List<Option> pickListOptions = new ArrayList<>();
    private String value;
    private int selectedIndex = -1;

    private PreChatField(Builder builder, String label, String identifier, String type) {
        this.label = label;
        this.identifier = identifier;
        this.type = type;
        this.required = builder.required;
        this.value = builder.value;
    }

    public String getLabel() {
        return label;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Never null: a field without a value has "".
     */
    public Object getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A required field needs a value that is not blank.
     */
    public boolean isValid() {
        return !required || getValue().toString().trim().length() > 0;
    }

    public int getMaxLength() {
        return MAX_LENGTH;
    }

    public Iterable<Option> getPickListOptions() {
        return pickListOptions;
    }

    public boolean hasSelection() {
        return selectedIndex >= 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void clearSelection() {
        selectedIndex = -1;
        value = null;
    }

    /**
     * One choice of a pick-list field.
     */
    public static class Option {
        private final String label;

        public Option(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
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
