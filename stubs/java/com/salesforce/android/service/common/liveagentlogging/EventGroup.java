/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.EventGroup of the Salesforce
 * service SDK, whose annotation did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The group a logging event class is sent in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventGroup {
    String value();
}
