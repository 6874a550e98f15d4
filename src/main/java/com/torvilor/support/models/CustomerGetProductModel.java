/*
 * Holds a product record of 29 string fields, built all at once through the 29-argument
 * constructor. Every public getter routes its field through checkNull, so callers get "" instead
 * of null, while equals compares the raw fields and so can tell a null field from an empty one
 * even when their getters agree. The class is Java-serializable and has no setters, so an instance
 * keeps its constructor values.
 */
package com.torvilor.support.models;

import java.io.Serializable;
import java.util.Objects;

/**
 * Every field is a String, so Java serialization of an instance writes them all without further
 * handling.
 */
public class CustomerGetProductModel implements Serializable {

    private String acExpiry;
    private String Country_Purchased;
    private String hwExpiry;
    private String IP_Address;
    private String Product;
    private String psExpiry;
    private String Purchase_Date;
    private String Registration_ID;
    private String Serial_number;
    private String SupportChatAvailable;
    private String SupportOTSAvailable;
    private String SupportPhoneAvailable;
    private String swExpiry;
    private String Warranty;
    private String Category;
    private String Description;
    private String IVRRoutingCategory;
    private String ImageURL;
    private String SWChatExpiry;
    private String SWOTSExpiry;
    private String SWPhoneExpiry;

    private String SalesForceProductID;
    private String SupportURL;
    private String ThumbURL;
    private String homeBusiness;
    private String Community_Support;

    /**
     * These three getters read fields declared just below them; Java resolves field names across
     * the whole class, so declaration order does not matter here.
     */
    public String getSWChatLifetime() {
        return checkNull(SWChatLifetime);
    }

    public String getSWOTSLifetime() {
        return checkNull(SWOTSLifetime);
    }

    public String getSWPhoneLifetime() {
        return checkNull(SWPhoneLifetime);
    }

    /**
     * The lifetime fields are the last three constructor arguments and the last three fields
     * compared in equals.
     */
    private String SWChatLifetime;
    private String SWOTSLifetime;
    private String SWPhoneLifetime;

    /**
     * Leaves all 29 fields null; every getter then returns "", and with no setters the instance
     * stays that way.
     */
    public CustomerGetProductModel() {
    }

    /**
     * All 29 parameters are Strings taken by position, so a swapped pair compiles and silently
     * lands in the wrong fields; the parameter swWarranty fills the field Warranty.
     */
    public CustomerGetProductModel(String acExpiry, String country_Purchased, String hwExpiry, String IP_Address, String product, String psExpiry, String purchase_Date, String registration_ID, String serial_number, String supportChatAvailable, String supportOTSAvailable, String supportPhoneAvailable, String swExpiry, String swWarranty, String category, String description, String IVRRoutingCategory, String imageURL, String SWChatExpiry, String SWOTSExpiry, String SWPhoneExpiry, String SalesForceProductID, String supportURL, String thumbURL, String homeBusiness, String Community_Support, String SWChatLifetime, String SWOTSLifetime, String SWPhoneLifetime) {
        this.acExpiry = acExpiry;
        // Fields whose names differ in case from their parameters, like Country_Purchased, are
        // assigned without this.; those sharing the exact parameter name, like IP_Address, need
        // this. or the parameter would be assigned to itself.
        Country_Purchased = country_Purchased;
        this.hwExpiry = hwExpiry;
        this.IP_Address = IP_Address;
        Product = product;
        this.psExpiry = psExpiry;
        Purchase_Date = purchase_Date;
        Registration_ID = registration_ID;
        Serial_number = serial_number;
        SupportChatAvailable = supportChatAvailable;
        SupportOTSAvailable = supportOTSAvailable;
        SupportPhoneAvailable = supportPhoneAvailable;
        this.swExpiry = swExpiry;
        Warranty = swWarranty;
        Category = category;
        Description = description;
        this.IVRRoutingCategory = IVRRoutingCategory;
        ImageURL = imageURL;
        this.SWChatExpiry = SWChatExpiry;
        this.SWOTSExpiry = SWOTSExpiry;
        this.SWPhoneExpiry = SWPhoneExpiry;

        this.SalesForceProductID = SalesForceProductID;
        this.SupportURL = supportURL;
        this.ThumbURL = thumbURL;
        this.homeBusiness = homeBusiness;
        this.Community_Support = Community_Support;
        this.SWChatLifetime = SWChatLifetime;
        this.SWOTSLifetime = SWOTSLifetime;
        this.SWPhoneLifetime = SWPhoneLifetime;
    }

    /**
     * Each getter from here down returns "" for a field that is null, so a blank result cannot
     * tell an unset field from an empty one.
     */
    public String getAcExpiry() {
        return checkNull(acExpiry);
    }

    public String getCountry_Purchased() {
        return checkNull(Country_Purchased);
    }

    public String getHwExpiry() {
        return checkNull(hwExpiry);
    }

    public String getIP_Address() {
        return checkNull(IP_Address);
    }

    public String getProduct() {
        return checkNull(Product);
    }

    public String getPsExpiry() {
        return checkNull(psExpiry);
    }

    public String getPurchase_Date() {
        return checkNull(Purchase_Date);
    }

    public String getRegistration_ID() {
        return checkNull(Registration_ID);
    }

    /**
     * Getter spelled Serial_Number for the field Serial_number; callers must use this
     * capitalisation.
     */
    public String getSerial_Number() {
        return checkNull(Serial_number);
    }

    public String getSupportChatAvailable() {
        return checkNull(SupportChatAvailable);
    }

    public String getSupportOTSAvailable() {
        return checkNull(SupportOTSAvailable);
    }

    public String getSupportPhoneAvailable() {
        return checkNull(SupportPhoneAvailable);
    }

    public String getSwExpiry() {
        return checkNull(swExpiry);
    }

    public String getWarranty() {
        return checkNull(Warranty);
    }

    public String getCategory() {
        return checkNull(Category);
    }

    public String getDescription() {
        return checkNull(Description);
    }

    public String getIVRRoutingCategory() {
        return checkNull(IVRRoutingCategory);
    }

    public String getImageURL() {
        return checkNull(ImageURL);
    }

    public String getSWChatExpiry() {
        return checkNull(SWChatExpiry);
    }

    public String getSWOTSExpiry() {
        return checkNull(SWOTSExpiry);
    }

    public String getSWPhoneExpiry() {
        return checkNull(SWPhoneExpiry);
    }


    public String getSalesForceProductID() {
        return checkNull(SalesForceProductID);
    }

    public String getSupportURL() {
        return checkNull(SupportURL);
    }

    public String getThumbURL() {
        return checkNull(ThumbURL);
    }

    public String getHomeBusiness() {
        return checkNull(homeBusiness);
    }

    public String getCommunity_Support() {
        return checkNull(Community_Support);
    }

    /**
     * Maps only null to ""; empty, blank and "null" strings pass through unchanged, unlike the
     * dash-returning check in ContractModel. For example, null gives "" and " " gives " ". It is
     * public, so other code may call it on any string.
     */
    public String checkNull(String string) {
        if (string == null)
            return "";
        else return string;
    }

    /**
     * Compares the raw fields rather than the getter results, all 29 of them. Two instances are
     * equal only when every field matches exactly (a null field matches only null), so a
     * difference in ThumbURL alone makes them unequal.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference short-circuits to true before any field is compared.
        if (this == o) return true;
        // The getClass test makes an instance of any subclass unequal to a plain instance, even
        // with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        CustomerGetProductModel that = (CustomerGetProductModel) o;

        // Objects.equals treats two nulls as equal and null against a value as unequal, and the &&
        // chain stops at the first mismatch; e.g. one Product null and the other "" returns false
        // although both getProduct calls return "".
        return Objects.equals(acExpiry, that.acExpiry) &&
                Objects.equals(Country_Purchased, that.Country_Purchased) &&
                Objects.equals(hwExpiry, that.hwExpiry) &&
                Objects.equals(IP_Address, that.IP_Address) &&
                Objects.equals(Product, that.Product) &&
                Objects.equals(psExpiry, that.psExpiry) &&
                Objects.equals(Purchase_Date, that.Purchase_Date) &&
                Objects.equals(Registration_ID, that.Registration_ID) &&
                Objects.equals(Serial_number, that.Serial_number) &&
                Objects.equals(SupportChatAvailable, that.SupportChatAvailable) &&
                Objects.equals(SupportOTSAvailable, that.SupportOTSAvailable) &&
                Objects.equals(SupportPhoneAvailable, that.SupportPhoneAvailable) &&
                Objects.equals(swExpiry, that.swExpiry) &&
                Objects.equals(Warranty, that.Warranty) &&
                Objects.equals(Category, that.Category) &&
                Objects.equals(Description, that.Description) &&
                Objects.equals(IVRRoutingCategory, that.IVRRoutingCategory) &&
                Objects.equals(ImageURL, that.ImageURL) &&
                Objects.equals(SWChatExpiry, that.SWChatExpiry) &&
                Objects.equals(SWOTSExpiry, that.SWOTSExpiry) &&
                Objects.equals(SWPhoneExpiry, that.SWPhoneExpiry) &&
                Objects.equals(SalesForceProductID, that.SalesForceProductID) &&
                Objects.equals(SupportURL, that.SupportURL) &&
                Objects.equals(ThumbURL, that.ThumbURL) &&
                Objects.equals(homeBusiness, that.homeBusiness) &&
                Objects.equals(Community_Support, that.Community_Support) &&
                Objects.equals(SWChatLifetime, that.SWChatLifetime) &&
                Objects.equals(SWOTSLifetime, that.SWOTSLifetime) &&
                Objects.equals(SWPhoneLifetime, that.SWPhoneLifetime);
    }

}
