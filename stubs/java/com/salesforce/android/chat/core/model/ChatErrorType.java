/*
 * Stand-in for com.salesforce.android.chat.core.model.ChatErrorType of the Salesforce chat SDK, whose enum did not ship with the app.
 */
package com.salesforce.android.chat.core.model;

/**
 * Kind of a chat session error.
 */
public enum ChatErrorType {
    Unknown
}
