/*
 * Pairs a payload type name with the object decoded for it, leaving callers to choose the class to
 * read it as.
 */
package com.salesforce.android.chat.core.internal.liveagent.response.message;

public class TypedPayload {
    private Object payload;
    private String type;

    public TypedPayload(String type, Object payload) {
        this.payload = payload;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Throws ClassCastException when the payload is not an instance of clazz.
     */
    public <T> T getPayload(Class<T> clazz) {
        return clazz.cast(payload);
    }
}
