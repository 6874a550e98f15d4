/*
 * Stand-in for com.salesforce.android.service.common.utilities.jobs.Job of the Salesforce service
 * SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.utilities.jobs;

import com.salesforce.android.service.common.async.Resolver;

/**
 * Work that hands its result to a resolver.
 */
public interface Job<T> {
    void execute(Resolver<T> resolver);
}
