/*
 * One product category as Gson reads it from the knowledge-base JSON: name, level, id,
 * description, and the name and id of a parent category. Getters return the fields untouched, so
 * missing keys read as null.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Package-private: KBModel exposes lists of it publicly, yet only this package can name the type.
 */
class ProductCategory {

    @Expose
    @SerializedName("productCategoryName")
    private String productCategoryName;
    /**
     * The level is kept as text, so any numeric comparison needs parsing first.
     */
    @Expose
    @SerializedName("productCategoryLevel")
    private String productCategoryLevel;
    @Expose
    @SerializedName("productCategoryId")
    private String productCategoryId;
    /**
     * The key string must match the payload letter for letter as spelled here. The Object type
     * lets Gson choose the runtime value, such as null, a String or a map.
     */
    @Expose
    @SerializedName("productCategoryDesciption")
    private Object productCategoryDesciption;
    @Expose
    @SerializedName("parentProductCategoryName")
    private String parentProductCategoryName;
    /**
     * Holds the parent's id as text; nothing here checks that it refers to an existing category.
     */
    @Expose
    @SerializedName("parentProductCategoryId")
    private String parentProductCategoryId;

    /**
     * @return The productCategoryName
     */
    public String getProductCategoryName() {
        return productCategoryName;
    }

    /**
     * @param productCategoryName The productCategoryName
     */
    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    /**
     * @return The productCategoryLevel
     */
    public String getProductCategoryLevel() {
        return productCategoryLevel;
    }

    /**
     * @param productCategoryLevel The productCategoryLevel
     */
    public void setProductCategoryLevel(String productCategoryLevel) {
        this.productCategoryLevel = productCategoryLevel;
    }

    /**
     * @return The productCategoryId
     */
    public String getProductCategoryId() {
        return productCategoryId;
    }

    /**
     * @param productCategoryId The productCategoryId
     */
    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    /**
     * @return The productCategoryDesciption
     */
    public Object getProductCategoryDesciption() {
        // Callers must check the type before casting, since the value's class depends on the JSON.
        return productCategoryDesciption;
    }

    /**
     * @param productCategoryDesciption The productCategoryDesciption
     */
    public void setProductCategoryDesciption(Object productCategoryDesciption) {
        this.productCategoryDesciption = productCategoryDesciption;
    }

    /**
     * @return The parentProductCategoryName
     */
    public String getParentProductCategoryName() {
        return parentProductCategoryName;
    }

    /**
     * @param parentProductCategoryName The parentProductCategoryName
     */
    public void setParentProductCategoryName(String parentProductCategoryName) {
        this.parentProductCategoryName = parentProductCategoryName;
    }

    /**
     * @return The parentProductCategoryId
     */
    public String getParentProductCategoryId() {
        return parentProductCategoryId;
    }

    /**
     * @param parentProductCategoryId The parentProductCategoryId
     */
    public void setParentProductCategoryId(String parentProductCategoryId) {
        this.parentProductCategoryId = parentProductCategoryId;
    }

}
