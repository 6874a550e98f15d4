/*
 * Mutable holder for a registration reply: user id, customer id, email-confirmed flag and access
 * token, each null until its setter runs.
 */
package com.torvilor.support.models;

public class CustomerRegistration {

    private String userId;
    private String Customer_ID;
    private String emailConfirmed;
    private String token;


    public String getUserId() {
        return userId;
    }

    public String getCustomer_ID() {
        return Customer_ID;
    }

    public String getEmailConfirmed() {
        return emailConfirmed;
    }

    /**
     * Reads the token field that setToken writes; the two accessor names don't pair as one bean
     * property.
     */
    public String getAccessToken() {
        return token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomer_ID(String customer_ID) {
        Customer_ID = customer_ID;
    }

    public void setEmailConfirmed(String emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
