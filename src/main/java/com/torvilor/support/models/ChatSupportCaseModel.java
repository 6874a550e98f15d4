/*
 * Holds seven string values for a chat support case, country, result code and warranty and contact
 * fields, set only through the seven-argument constructor and read back unchanged through getters.
 */
package com.torvilor.support.models;

public class ChatSupportCaseModel {

    private String Country;
    private String NRouterOOE;
    private String PremiumWarrantyGearhead;
    private String PremiumWarrantyOnCall;
    private String ReadynasContact;
    private String ResultCode;
    private String StandardWarranty;

    /**
     * With no setters in the class, an instance built here keeps every field null.
     */
    public ChatSupportCaseModel() {
    }
    public ChatSupportCaseModel(String country, String NRouterOOE, String premiumWarrantyGearhead, String premiumWarrantyOnCall, String readynasContact, String resultCode, String standardWarranty) {
        // Capitalised fields differ from their lower-case parameters, so they need no this.;
        // NRouterOOE shares its parameter's exact name and needs this. to avoid assigning the
        // parameter to itself.
        Country = country;
        this.NRouterOOE = NRouterOOE;
        PremiumWarrantyGearhead = premiumWarrantyGearhead;
        PremiumWarrantyOnCall = premiumWarrantyOnCall;
        ReadynasContact = readynasContact;
        ResultCode = resultCode;
        StandardWarranty = standardWarranty;

    }

    public String getCountry() {
        return Country;
    }

    public String getNRouterOOE() {
        return NRouterOOE;
    }

    public String getPremiumWarrantyGearhead() {
        return PremiumWarrantyGearhead;
    }

    public String getPremiumWarrantyOnCall() {
        return PremiumWarrantyOnCall;
    }

    public String getReadynasContact() {
        return ReadynasContact;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public String getStandardWarranty() {
        return StandardWarranty;
    }
}
