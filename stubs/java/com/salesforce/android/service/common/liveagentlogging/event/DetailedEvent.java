/*
 * Stand-in for com.salesforce.android.service.common.liveagentlogging.event.DetailedEvent of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.liveagentlogging.event;

import com.google.gson.annotations.SerializedName;

/**
 * A logging event with the visitor's details.
 */
public class DetailedEvent extends BaseEvent {
    @SerializedName("lastName")
    private final String lastName;
    @SerializedName("firstName")
    private final String firstName;
    @SerializedName("number")
    private final String number;
    @SerializedName("email")
    private final String email;
    @SerializedName("adminUrl")
    private final String adminUrl;

    public DetailedEvent(String source, String eventName, String lastName, String firstName, String number, String email, String adminUrl) {
        super(source, eventName);
        this.lastName = lastName;
        this.firstName = firstName;
        this.number = number;
        this.email = email;
        this.adminUrl = adminUrl;
    }
}
