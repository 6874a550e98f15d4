/*
 * Gson target for one event on a support case, binding nine JSON keys to string fields and
 * exposing a plain getter and setter for each; every value, including times and dates, stays an
 * unparsed string.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaseEventInfoResponse  {



    /**
     * Key names mix conventions, underscored Case_ID, camel-case insertDate and Pascal-case
     * EmailStatus, and each must match the JSON exactly, case included, or the field stays null.
     */
    @Expose
    @SerializedName("Case_ID")
    private String caseID;
    @Expose
    @SerializedName("Agent_Group")
    private String agentGroup;
    @Expose
    @SerializedName("Event_Type")
    private String eventType;
    @Expose
    @SerializedName("Event_ID")
    private String eventID;
    /**
     * insertDate is stored as received, so ordering events by it compares strings, not moments,
     * unless the caller parses it.
     */
    @Expose
    @SerializedName("insertDate")
    private String insertDate;
    @Expose
    @SerializedName("Notes")
    private String notes;
    /**
     * Time_Spent arrives as text; any arithmetic on it needs parsing first, and a non-numeric
     * value would fail there rather than here.
     */
    @Expose
    @SerializedName("Time_Spent")
    private String timeSpent;
    @Expose
    @SerializedName("insertBy")
    private String insertBy;
    @Expose
    @SerializedName("EmailStatus")
    private String emailStatus;

    public String getAgentGroup() {
        return agentGroup;
    }

    public void setAgentGroup(String agentGroup) {
        this.agentGroup = agentGroup;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public String getCaseID() {
        return caseID;
    }

    public void setCaseID(String caseID) {
        this.caseID = caseID;
    }

    public String getInsertBy() {
        return insertBy;
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }
}
