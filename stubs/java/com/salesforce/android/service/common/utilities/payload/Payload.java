/*
 * Stand-in for com.salesforce.android.service.common.utilities.payload.Payload of the Salesforce
 * service SDK, whose type did not ship with the app. The chat code only names it.
 */
package com.salesforce.android.service.common.utilities.payload;

/**
 * Data attached to a logging event.
 */
public interface Payload {
}
