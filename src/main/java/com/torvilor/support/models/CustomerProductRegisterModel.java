/*
 * Holds one customer's product-registration result as eleven text values. They are set only
 * through the constructor and read back through getters, since no setters exist. The no-argument
 * constructor leaves every field null, which lets reflection-based creators build an empty
 * instance and fill the fields directly.
 */
package com.torvilor.support.models;

/**
 * Package-private, so only code in this package can create or read it.
 */
class CustomerProductRegisterModel {

    private String emailConfirmed;
    private String resultCode;
    private String hw_expiry;
    private String password_reset_sent;
    private String product;
    private String registration_id;
    private String sw_expiry;
    private String warranty_description;
    private String xcloud_id;
    private String xcloud_token;
    private String customer_ID;

    public CustomerProductRegisterModel() {

    }

    /**
     * Arguments are positional and all Strings, so swapping two still compiles and stores each
     * value in the wrong field. Note that customer_ID comes first here although it is declared
     * last.
     */
    public CustomerProductRegisterModel(String customer_ID, String emailConfirmed, String resultCode, String hw_expiry, String password_reset_sent, String product, String registration_id, String sw_expiry, String warranty_description, String xcloud_id, String xcloud_token) {
        this.customer_ID =customer_ID;
        this.emailConfirmed = emailConfirmed;
        this.resultCode = resultCode;
        this.hw_expiry = hw_expiry;
        this.password_reset_sent = password_reset_sent;
        this.product = product;
        this.registration_id = registration_id;
        this.sw_expiry = sw_expiry;
        this.warranty_description = warranty_description;
        this.xcloud_id = xcloud_id;
        this.xcloud_token = xcloud_token;
    }

    /**
     * Returns null when the value was never set; no getter in this class substitutes a default.
     */
    public String getCustomer_ID() {
        return customer_ID;
    }

    public String getEmailConfirmed() {
        return emailConfirmed;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getHw_expiry() {
        return hw_expiry;
    }

    public String getPassword_reset_sent() {
        return password_reset_sent;
    }

    public String getProduct() {
        return product;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public String getSw_expiry() {
        return sw_expiry;
    }

    public String getWarranty_description() {
        return warranty_description;
    }

    public String getXcloud_id() {
        return xcloud_id;
    }

    public String getXcloud_token() {
        return xcloud_token;
    }
}
