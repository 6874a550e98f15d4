/*
 * Mutable holder for ten string values of a contact-us support case, country, names, product,
 * customer ID, result code and warranty fields, with only the default constructor, so each value
 * starts null and is filled only through its setter.
 */
package com.torvilor.support.models;

public class ContactUSSupportCaseModel {
    /**
     * Getters return these fields as stored, so any value never set comes back null rather than an
     * empty or placeholder string.
     */
    private String Country;
    private String NRouterOOE;
    private String first_name;
    private String last_name;
    private String StandardWarranty;
    private String PremiumWarrantyGearhead;
    private String PremiumWarrantyOnCall;
    private String ResultCode;
    private String Product;
    private String Customer_ID;

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        // Capitalised fields such as Product differ in case from their parameters, so plain
        // assignment reaches the field without this.; lower-case fields like last_name share the
        // parameter's name and need this.
        Product = product;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getNRouterOOE() {
        return NRouterOOE;
    }

    public void setNRouterOOE(String NRouterOOE) {
        this.NRouterOOE = NRouterOOE;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getStandardWarranty() {
        return StandardWarranty;
    }

    public void setStandardWarranty(String standardWarranty) {
        StandardWarranty = standardWarranty;
    }

    public String getPremiumWarrantyGearhead() {
        return PremiumWarrantyGearhead;
    }

    public void setPremiumWarrantyGearhead(String premiumWarrantyGearhead) {
        PremiumWarrantyGearhead = premiumWarrantyGearhead;
    }

    public String getPremiumWarrantyOnCall() {
        return PremiumWarrantyOnCall;
    }

    public void setPremiumWarrantyOnCall(String premiumWarrantyOnCall) {
        PremiumWarrantyOnCall = premiumWarrantyOnCall;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public String getCustomer_ID() {
        return Customer_ID;
    }

    public void setCustomer_ID(String customer_ID) {
        Customer_ID = customer_ID;
    }
}
