/*
 * Carries ten string values for a chat request, from the result code and chat category to contact
 * and product details, filled either all at once through the ten-argument constructor or one by
 * one through setters; getters return each value unchanged, null included.
 */
package com.torvilor.support.models;

public class ChatInfoModel {


    private String InChatBusinessHours;
    private String resultCode;
    private String chat_category;
    private String country;
    private String email;
    private String first_name;
    private String last_name;
    private String phone_no;
    private String purchase_date;
    private String serial_number;

    /**
     * Leaves every field null; a caller using this constructor must call the setters for any value
     * it later reads.
     */
    public ChatInfoModel() {
    }

    /**
     * All ten parameters are Strings matched by position, so swapping two arguments compiles
     * without error and silently stores values in the wrong fields.
     */
    public ChatInfoModel(String inChatBusinessHours, String resultCode, String chat_category, String country, String email, String first_name, String last_name, String phone_no, String purchase_date, String serial_number) {
        // No this. prefix is needed because the field InChatBusinessHours and the parameter
        // inChatBusinessHours differ in case, and Java names are case-sensitive.
        InChatBusinessHours = inChatBusinessHours;
        this.resultCode = resultCode;
        this.chat_category = chat_category;
        this.country = country;
        this.email = email;
        this.first_name = first_name;
        this.last_name = last_name;
        this.phone_no = phone_no;
        this.purchase_date = purchase_date;
        this.serial_number = serial_number;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getChat_category() {
        return chat_category;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getInChatBusinessHours() {
        return InChatBusinessHours;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setResultCode(String resultCode) {
        this.resultCode=resultCode;
    }

    public void setChat_category(String chat_category) {
        this.chat_category=chat_category;
    }

    public void setCountry(String country) {
        this.country=country;
    }

    public void setEmail(String email) {
        this.email=email;
    }

    public void setFirst_name(String first_name) {
        this.first_name=first_name;
    }

    /**
     * The same case difference as in the constructor lets this assignment reach the capitalised
     * field without this.
     */
    public void setInChatBusinessHours(String inChatBusinessHours) {
        InChatBusinessHours=inChatBusinessHours;
    }

    public void setLast_name(String last_name) {
        this.last_name=last_name;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no=phone_no;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date=purchase_date;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number=serial_number;
    }
}
