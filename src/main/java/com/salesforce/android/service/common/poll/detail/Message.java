/*
 * Pairs a type string with an untyped payload, which callers read back as a class they choose.
 */
package com.salesforce.android.service.common.poll.detail;

public class Message {
    private final String type;
    private final Object payload;

    public Message(String type, Object payload) {
        this.payload = payload;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public <T> T getPayload(Class<T> clazz) {
        // Class.cast throws ClassCastException on a mismatch and returns null for a null payload.
        return clazz.cast(payload);
    }
}
