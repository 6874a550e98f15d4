/*
 * Holds a customer login result: three fields carry Gson Expose and SerializedName tags mapping
 * the JSON keys emailConfirmed, token and userId, and the rest are filled through the constructors
 * or left null. The two constructors cover different field sets, and only customerID and
 * emailConfirmed can change afterwards.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerLoginResponse {

    /**
     * Without annotations, Gson binds this and the other untagged fields only by their Java names,
     * and skips them entirely when built with excludeFieldsWithoutExposeAnnotation.
     */
    private Integer customerID;

    @Expose
    @SerializedName("emailConfirmed")
    private Boolean emailConfirmed;

    private String portalID;
    private Integer resultCode;

    /**
     * The JSON key "token" fills sessionID, and "userId" fills xcloud_id below.
     */
    @Expose
    @SerializedName("token")
    private String sessionID;

    @Expose
    @SerializedName("userId")
    private String xcloud_id;

    private String xcloud_token;

    private String email;
    private String password;

    public CustomerLoginResponse() {

    }

    /**
     * Sets resultCode but leaves email and password null.
     */
    public CustomerLoginResponse(Integer customerID, Boolean emailConfirmed, String portalID, Integer resultCode, String sessionID, String xcloud_id, String xcloud_token) {
        this.customerID = customerID;
        this.emailConfirmed = emailConfirmed;
        this.portalID = portalID;
        this.resultCode = resultCode;
        this.sessionID = sessionID;
        this.xcloud_id = xcloud_id;
        this.xcloud_token = xcloud_token;
    }

    /**
     * Sets email and password but leaves resultCode null, so getResultCode returns null and
     * unboxing it to int throws NullPointerException.
     */
    public CustomerLoginResponse(Integer customerID, Boolean emailConfirmed, String portalID, String sessionID, String xcloud_id, String xcloud_token, String email, String password) {
        this.customerID = customerID;
        this.email = email;
        this.password = password;
        this.emailConfirmed = emailConfirmed;
        this.portalID = portalID;
        this.sessionID = sessionID;
        this.xcloud_id = xcloud_id;
        this.xcloud_token = xcloud_token;
    }

    public void setCustomerID(Integer customerID) {
        this.customerID = customerID;
    }

    public Integer getCustomerID() {
        return customerID;
    }

    public Boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public String getPortalID() {
        return portalID;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getXcloud_id() {
        return xcloud_id;
    }

    public String getXcloud_token() {
        return xcloud_token;
    }

    public void setEmailConfirmed(Boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
