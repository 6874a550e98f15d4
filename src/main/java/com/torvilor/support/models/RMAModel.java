/*
 * Holds one return record as 21 strings with no setters, so its values are fixed once it is built,
 * either by the table-order constructor or by Gson writing the fields directly. With no
 * no-argument constructor, Gson creates instances without running the constructor, so keys absent
 * from the JSON leave their fields null. Screens read every value through a getter, so they can
 * put it straight into a view without a null check.
 */
package com.torvilor.support.models;

import java.io.Serializable;

/**
 * One RMA (return), parsed by Gson from "data.RMAs" (the JSON keys are the field names) and
 * rebuilt from the RMA table. It travels between screens as a Serializable extra.
 */
public class RMAModel implements Serializable {

    /**
     * No field has a SerializedName, so Gson matches each JSON key to a field name exactly,
     * capitals and underscores included. Renaming a field stops its key from being read and leaves
     * the field null.
     */
    private String Created_On;
    private String Exported_Location;
    private String Exported_On;
    private String Exported_Warehouse;
    private String Product;
    private String RMAItem1;
    private String RMAItem2;
    private String RMAType;
    private String RMA_ID;
    private String Registration_ID;
    private String Returned_On;
    private String Returned_Product;
    private String Returned_Serial_Number;
    private String Serial_Number;
    private String Status;
    private String Updated_On;
    private String Shipped_Courier;
    private String Shipped_Courier_Tracking_Number;
    private String Shipped_On;
    private String Shipped_Product;
    private String Shipped_Serial_Number;

    /**
     * Arguments in the column order of the RMA table.
     */
    public RMAModel(String created_On, String exported_Location, String exported_On, String exported_Warehouse, String product, String rMAItem1, String rMAItem2, String rMAType, String rMA_ID, String registration_ID, String returned_On, String returned_Product, String returned_Serial_Number, String serial_Number, String status, String updated_On, String shipped_Courier, String shipped_Courier_Tracking_Number, String shipped_On, String shipped_Product, String shipped_Serial_Number) {
        // Every parameter is a String, so the compiler cannot catch two swapped arguments. Passing
        // status where serial_Number belongs would store the status text in Serial_Number and the
        // serial in Status.
        this.Created_On = created_On;
        this.Exported_Location = exported_Location;
        this.Exported_On = exported_On;
        this.Exported_Warehouse = exported_Warehouse;
        this.Product = product;
        this.RMAItem1 = rMAItem1;
        this.RMAItem2 = rMAItem2;
        this.RMAType = rMAType;
        this.RMA_ID = rMA_ID;
        this.Registration_ID = registration_ID;
        this.Returned_On = returned_On;
        this.Returned_Product = returned_Product;
        this.Returned_Serial_Number = returned_Serial_Number;
        this.Serial_Number = serial_Number;
        this.Status = status;
        this.Updated_On = updated_On;
        this.Shipped_Courier = shipped_Courier;
        this.Shipped_Courier_Tracking_Number = shipped_Courier_Tracking_Number;
        this.Shipped_On = shipped_On;
        this.Shipped_Product = shipped_Product;
        this.Shipped_Serial_Number = shipped_Serial_Number;
    }

    /**
     * Every getter passes its field through checkNull, so no getter returns null.
     */
    public String getCreated_On() {
        // For example, an RMA parsed from JSON without a Created_On key returns "" here, not null.
        return checkNull(Created_On);
    }

    public String getExported_Location() {
        return checkNull(Exported_Location);
    }

    public String getExported_On() {
        return checkNull(Exported_On);
    }

    public String getExported_Warehouse() {
        return checkNull(Exported_Warehouse);
    }

    public String getProduct() {
        return checkNull(Product);
    }

    public String getRMAItem1() {
        return checkNull(RMAItem1);
    }

    public String getRMAItem2() {
        return checkNull(RMAItem2);
    }

    public String getRMAType() {
        return checkNull(RMAType);
    }

    public String getRMA_ID() {
        return checkNull(RMA_ID);
    }

    public String getRegistration_ID() {
        return checkNull(Registration_ID);
    }

    public String getReturned_On() {
        return checkNull(Returned_On);
    }

    public String getReturned_Product() {
        return checkNull(Returned_Product);
    }

    public String getReturned_Serial_Number() {
        return checkNull(Returned_Serial_Number);
    }

    public String getSerial_Number() {
        return checkNull(Serial_Number);
    }

    public String getStatus() {
        return checkNull(Status);
    }

    public String getUpdated_On() {
        return checkNull(Updated_On);
    }

    public String getShipped_Courier() {
        return checkNull(Shipped_Courier);
    }

    public String getShipped_Courier_Tracking_Number() {
        return checkNull(Shipped_Courier_Tracking_Number);
    }

    public String getShipped_On() {
        return checkNull(Shipped_On);
    }

    public String getShipped_Product() {
        return checkNull(Shipped_Product);
    }

    public String getShipped_Serial_Number() {
        return checkNull(Shipped_Serial_Number);
    }

    /**
     * Maps null to an empty string.
     */
    private String checkNull(String string) {
        // Only null is replaced. An empty or blank value comes back unchanged, so callers cannot
        // tell a missing key from an empty one.
        if (string == null)
            return "";
        else return string;
    }
}
