package com.torvilor.support.models;

import java.util.List;

/**
 * "validationErrors" of a meta block: the list of field messages under "items".
 */
public class ValidationError {

    private List<ValidationErrorItem> items;

    public List<ValidationErrorItem> getItems() {
        return items;
    }

    public void setItems(List<ValidationErrorItem> items) {
        this.items = items;
    }
}
