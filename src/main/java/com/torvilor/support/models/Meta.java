package com.torvilor.support.models;

/**
 * The "meta" block of a DreamFactory reply. code is kept as text, so a numeric 200 and "200" read
 * the same. message is absent on success, and error carries the server's error number (for
 * example "9001").
 */
public class Meta {

    private String code;
    private String message;
    private String error;
    private ValidationError validationErrors;

    public Meta() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ValidationError getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors(ValidationError validationErrors) {
        this.validationErrors = validationErrors;
    }
}
