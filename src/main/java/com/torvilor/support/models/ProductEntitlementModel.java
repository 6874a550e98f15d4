/*
 * Read-only record of a product's support entitlement: contract flags, warranty flags, channel
 * availability, expiry values, an IVR routing category and a result code, all kept as text. Values
 * arrive only through the twelve-argument constructor; the no-argument one leaves every field
 * null, and there are no setters. Implementing Serializable lets instances pass through Java
 * object serialization, which works because every field is a String.
 */
package com.torvilor.support.models;

import java.io.Serializable;

public class ProductEntitlementModel implements Serializable {


    private String hasGearheadContract;
    private String hasSupportContract;
    private String IVRRoutingCategory;
    private String resultCode;
    private String SWChatExpiry;
    private String SWOTSExpiry;
    private String SWPhoneExpiry;
    private String supportChatAvailable;
    private String supportOTSAvailable;
    private String supportPhoneAvailable;
    private String underHWWarranty;
    private String underSWWarranty;

    public ProductEntitlementModel() {
    }

    /**
     * Takes twelve positional Strings, so swapping a pair still compiles. Each parameter shares
     * its field's name, so every assignment needs this. to reach the field.
     */
    public ProductEntitlementModel(String hasGearheadContract, String hasSupportContract, String IVRRoutingCategory, String resultCode, String SWChatExpiry, String SWOTSExpiry, String SWPhoneExpiry, String supportChatAvailable, String supportOTSAvailable, String supportPhoneAvailable, String underHWWarranty, String underSWWarranty) {
        this.hasGearheadContract = hasGearheadContract;
        this.hasSupportContract = hasSupportContract;
        this.IVRRoutingCategory = IVRRoutingCategory;
        this.resultCode = resultCode;
        this.SWChatExpiry = SWChatExpiry;
        this.SWOTSExpiry = SWOTSExpiry;
        this.SWPhoneExpiry = SWPhoneExpiry;
        this.supportChatAvailable = supportChatAvailable;
        this.supportOTSAvailable = supportOTSAvailable;
        this.supportPhoneAvailable = supportPhoneAvailable;
        this.underHWWarranty = underHWWarranty;
        this.underSWWarranty = underSWWarranty;
    }

    /**
     * Flags are text, not booleans: this returns whatever string the constructor received, null
     * included.
     */
    public String getHasGearheadContract() {
        return hasGearheadContract;
    }

    public String getHasSupportContract() {
        return hasSupportContract;
    }

    public String getIVRRoutingCategory() {
        return IVRRoutingCategory;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * The expiry is kept as raw text; no date parsing happens here.
     */
    public String getSWChatExpiry() {
        return SWChatExpiry;
    }

    public String getSWOTSExpiry() {
        return SWOTSExpiry;
    }

    public String getSWPhoneExpiry() {
        return SWPhoneExpiry;
    }

    public String getSupportChatAvailable() {
        return supportChatAvailable;
    }

    public String getSupportOTSAvailable() {
        return supportOTSAvailable;
    }

    public String getSupportPhoneAvailable() {
        return supportPhoneAvailable;
    }

    public String getUnderHWWarranty() {
        return underHWWarranty;
    }

    public String getUnderSWWarranty() {
        return underSWWarranty;
    }
}
