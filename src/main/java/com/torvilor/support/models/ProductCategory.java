package com.torvilor.support.models;

import com.google.a.a.a_2;
import com.google.a.a.c;

/**
 * Every value is a String except the description, including level and ids, so no numeric checks
 * are made here.
 */
class ProductCategory {

    @a_2
    @c(a = "productCategoryName")
    private String productCategoryName;
    /**
     * Because this is a String, comparing levels as text orders "10" before "9".
     */
    @a_2
    @c(a = "productCategoryLevel")
    private String productCategoryLevel;
    @a_2
    @c(a = "productCategoryId")
    private String productCategoryId;
    /**
     * Typed Object, so its runtime type is not fixed. Check it before casting.
     */
    @a_2
    @c(a = "productCategoryDesciption")
    private Object productCategoryDesciption;
    @a_2
    @c(a = "parentProductCategoryName")
    private String parentProductCategoryName;
    /**
     * The parent is referred to only by id and name strings, not by object. Finding it means
     * matching this against another entry's productCategoryId.
     */
    @a_2
    @c(a = "parentProductCategoryId")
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
