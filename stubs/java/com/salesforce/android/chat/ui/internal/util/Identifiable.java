/*
 * Stand-in for com.salesforce.android.chat.ui.internal.util.Identifiable of the Salesforce chat SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.chat.ui.internal.util;

/**
 * Something registered under an int key.
 */
public interface Identifiable {
    int getKey();
}
