/*
 * Stand-in for com.salesforce.android.chat.ui.internal.image.model.EncodedImage of the Salesforce chat SDK, whose class did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.image.model;

/**
 * An encoded image ready to send: its bytes and their media type.
 */
public class EncodedImage {
    private final byte[] bytes;
    private final String mimeType;

    public EncodedImage(byte[] bytes, String mimeType) {
        this.bytes = bytes;
        this.mimeType = mimeType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getMimeType() {
        return mimeType;
    }
}
