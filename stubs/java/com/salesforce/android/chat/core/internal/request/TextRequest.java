/*
 * Stand-in for com.salesforce.android.chat.core.internal.request.TextRequest of the Salesforce
 * chat SDK, whose class did not ship with the app. Written like the shipped ChatEndRequest.
 */
package com.salesforce.android.chat.core.internal.request;

/**
 * Sends a text from the visitor to the chat; same call as a chat message, made from the key and affinity given.
 * <p>
 * Body: {"text":"..."}
 */
public class TextRequest extends ChatMessageRequest {
    TextRequest(String sessionKey, String affinity, String text) {
        super(text, sessionKey, affinity);
    }
}
