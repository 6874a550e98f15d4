/*
 * Mutable counterpart of CustomerProductRegisterModel, with the same eleven text values. They are
 * filled one at a time through setters after the no-argument constructor and read through matching
 * getters. Nothing is checked or defaulted, so any field left unset reads back as null.
 */
package com.torvilor.support.models;

/**
 * Package-private, so only code in this package can use it.
 */
class CustomerRegistrationWithProduct {


    /**
     * Spelled customer_id here but customer_ID in CustomerProductRegisterModel, so anything that
     * maps by field name treats them as different keys.
     */
    private String customer_id;
    private String emailConfirmed;
    private String hw_expiry;
    private String password_reset_sent;
    private String product;
    private String registration_id;
    private String resultCode;
    private String sw_expiry;
    private String warranty_description;
    private String xcloud_id;
    private String xcloud_token;

    public CustomerRegistrationWithProduct() {
    }

    /**
     * Returns the result code as the raw text stored; nothing here parses or checks it.
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getEmailConfirmed() {
        return emailConfirmed;
    }

    public void setEmailConfirmed(String emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public String getHw_expiry() {
        return hw_expiry;
    }

    public void setHw_expiry(String hw_expiry) {
        this.hw_expiry = hw_expiry;
    }

    public String getPassword_reset_sent() {
        return password_reset_sent;
    }

    public void setPassword_reset_sent(String password_reset_sent) {
        this.password_reset_sent = password_reset_sent;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public String getSw_expiry() {
        return sw_expiry;
    }

    public void setSw_expiry(String sw_expiry) {
        this.sw_expiry = sw_expiry;
    }

    public String getWarranty_description() {
        return warranty_description;
    }

    public void setWarranty_description(String warranty_description) {
        this.warranty_description = warranty_description;
    }

    public String getXcloud_id() {
        return xcloud_id;
    }

    public void setXcloud_id(String xcloud_id) {
        this.xcloud_id = xcloud_id;
    }

    public String getXcloud_token() {
        return xcloud_token;
    }

    /**
     * Accepts any value, null included; no setter in this class validates its input.
     */
    public void setXcloud_token(String xcloud_token) {
        this.xcloud_token = xcloud_token;
    }

}
