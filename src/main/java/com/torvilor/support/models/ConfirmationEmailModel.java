/*
 * Plain holder for an email address, its confirmation code and an empty-password flag, each read
 * and written through a getter and setter.
 */
package com.torvilor.support.models;

public class ConfirmationEmailModel {
 private String emailConfirmationCode;
    private String email;
    /**
     * Boxed Boolean, so it can be null; unboxing it in an if or boolean expression then throws
     * NullPointerException.
     */
    private Boolean emptyPassword;

    public String getEmailConfirmationCode() {
        return emailConfirmationCode;
    }

    public void setEmailConfirmationCode(String emailConfirmationCode) {
        this.emailConfirmationCode = emailConfirmationCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    public void setEmptyPassword(Boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }
}
