package com.torvilor.support.models;

/**
 * One validation message, shown as it is by the screens.
 */
public class ValidationErrorItem {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
