/*
 * Holds a product name, its serial number and an offline marker for one entry, all fixed at
 * construction with no setters.
 */
package com.torvilor.support.models;

public class CustomSpinnerProductModel {
private String product;
private String serialNumber;
    /**
     * Boxed Boolean that may be null; read through getOfflineProduct, and unboxing a null throws
     * NullPointerException.
     */
    private Boolean isOfflineProduct;


    public CustomSpinnerProductModel(String product, String serialNumber,Boolean isOfflineProduct) {
        this.product = product;
        this.serialNumber = serialNumber;
        this.isOfflineProduct=isOfflineProduct;
    }

    public String getProduct() {
        return product;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Boolean getOfflineProduct() {
        return isOfflineProduct;
    }
}
