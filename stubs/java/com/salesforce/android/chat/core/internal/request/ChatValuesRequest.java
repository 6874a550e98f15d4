/*
 * Stand-in for com.salesforce.android.chat.core.internal.request.ChatValuesRequest of the
 * Salesforce chat SDK, whose class did not ship with the app. Written like the shipped
 * ChatEndRequest.
 */
package com.salesforce.android.chat.core.internal.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sends named values of the visitor to the chat.
 * <p>
 * Body: {"values":[{"name":"..","value":".."}]}
 */
public class ChatValuesRequest extends ChasitorRequest {

    @SerializedName("values")
    private final Value[] values;

    ChatValuesRequest(String sessionKey, String affinity, Value... values) {
        super("Chasitor/ChatValues", sessionKey, affinity);
        this.values = values;
    }

    /**
     * One named value.
     */
    public static class Value {
        @SerializedName("name")
        private final String name;
        @SerializedName("value")
        private final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
