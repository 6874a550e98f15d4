package com.torvilor.support.models;

import java.io.Serializable;

/**
 * One support case, parsed by Gson from "data.Cases" (the JSON keys are the field names) and
 * rebuilt from the MyTickets table. It travels between screens as a Serializable extra.
 */
public class ViewTicketModel implements Serializable {

    private String Case_ID;
    private String Product;
    private String Registration_ID;
    private String Serial_Number;
    private String Source;
    private String Status;
    private String Summary;
    private String closedDate;
    private String insertDate;
    private String closedBy;
    private String updateDate;

    public ViewTicketModel() {
    }

    /**
     * Arguments in the column order of the MyTickets table.
     */
    public ViewTicketModel(String case_ID, String product, String registration_ID, String serial_Number, String source, String status, String summary, String closedDate, String insertDate, String closedBy, String updateDate) {
        Case_ID = case_ID;
        Product = product;
        Registration_ID = registration_ID;
        Serial_Number = serial_Number;
        Source = source;
        Status = status;
        Summary = summary;
        this.closedDate = closedDate;
        this.insertDate = insertDate;
        this.closedBy = closedBy;
        this.updateDate = updateDate;
    }

    /**
     * Every getter passes its field through checkNull, so no getter returns null.
     */
    public String getCase_ID() {
        return checkNull(Case_ID);
    }

    public String getProduct() {
        return checkNull(Product);
    }

    public String getRegistrationID() {
        return checkNull(Registration_ID);
    }

    public String getSerialNumber() {
        return checkNull(Serial_Number);
    }

    public String getSource() {
        return checkNull(Source);
    }

    public String getStatus() {
        return checkNull(Status);
    }

    public String getSummary() {
        return checkNull(Summary);
    }

    public String getClosedDate() {
        return checkNull(closedDate);
    }

    public String getInsertDate() {
        return checkNull(insertDate);
    }

    public String getClosedBy() {
        return checkNull(closedBy);
    }

    public String getUpdateDate() {
        return checkNull(updateDate);
    }

    /**
     * Maps null to an empty string.
     */
    private String checkNull(String string) {
        if (string == null)
            return "";
        else return string;
    }
}
