package com.torvilor.support.models;

/**
 * Both fields start null and change only through the setters. The getters pass null through
 * unchanged.
 */
public class ProductRegisterModel {


    private String Registration_ID;
    private String message;



    /**
     * @return The Registration_ID
     */
    public String getRegistration_ID() {
    return Registration_ID;
    }

    /**
     * @param Registration_ID
     *     The Registration_ID
     */
    public void setRegistration_ID(String Registration_ID) {
    this.Registration_ID = Registration_ID;
    }

    /**
     * @return The message
     */
    public String getMessage() {
    return message;
    }

    /**
     * @param message
     *     The message
     */
    public void setMessage(String message) {
    this.message = message;
    }

}
