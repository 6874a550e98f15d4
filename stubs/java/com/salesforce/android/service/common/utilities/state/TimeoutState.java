/*
 * Stand-in for com.salesforce.android.service.common.utilities.state.TimeoutState of the Salesforce
 * service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.state;

/**
 * A state that may last at most a given time.
 */
public interface TimeoutState {
    /**
     * The timeout in milliseconds, or null where the state has none.
     */
    Integer getTimeout();
}
