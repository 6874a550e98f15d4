/*
 * Stand-in for com.salesforce.android.service.common.utilities.activity.session.ChatProvider of the
 * Salesforce service SDK, whose class did not ship with the app. The chat code only creates one and
 * hands it to ChatFeedHolder.createIntent; it carries nothing.
 */
package com.salesforce.android.service.common.utilities.activity.session;

/**
 * The chat a chat feed screen is opened for.
 */
public class ChatProvider {
}
