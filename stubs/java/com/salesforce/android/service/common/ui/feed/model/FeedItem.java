/*
 * Stand-in for com.salesforce.android.service.common.ui.feed.model.FeedItem of the Salesforce
 * service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.ui.feed.model;

import java.util.Date;

/**
 * An entry of a chat feed, with its id and time.
 */
public interface FeedItem {
    String getId();

    Date getTimestamp();
}
