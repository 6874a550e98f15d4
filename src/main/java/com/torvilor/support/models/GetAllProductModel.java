/*
 * Describes one catalog product that Gson reads from JSON. Most of the keys are capitalized, such
 * as "Name" and "ImageURL", and @SerializedName maps them onto camel-case fields. Every getter
 * passes its field through checkNull, so a key that is missing from the payload or set to null
 * reads as "" rather than null. Setters store values untouched, so the substitution happens only
 * on reading.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllProductModel {

    @Expose
    @SerializedName("Category")
    private String category;
    @Expose
    @SerializedName("ThumbURL")
    private String thumbURL;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("homeBusiness")
    private String homeBusiness;
    @Expose
    @SerializedName("businessUnit")
    private String businessUnit;
    @Expose
    @SerializedName("SupportURL")
    private String supportURL;
    /**
     * The field starts with a lowercase i, while the key and the accessors use IVR, and only the
     * annotation ties them together. Renaming the field leaves the mapping intact, but changing
     * the key string breaks it.
     */
    @Expose
    @SerializedName("IVRRoutingCategory")
    private String iVRRoutingCategory;
    @Expose
    @SerializedName("SalesForceProductID")
    private String salesForceProductID;
    @Expose
    @SerializedName("ImageURL")
    private String imageURL;
    @Expose
    @SerializedName("familyGroup")
    private String familyGroup;
    @Expose
    @SerializedName("Description")
    private String description;

    /**
     *
     * @return
     *     The category
     */
    public String getCategory() {
        // Example: a product whose JSON lacks "Category" leaves category null, and this returns
        // "".
        return checkNull(category);
    }

    /**
     *
     * @param category
     *     The Category
     */
    public void setCategory(String category) {
        // Storing null is allowed; getCategory will still return "".
        this.category = category;
    }

    /**
     *
     * @return
     *     The thumbURL
     */
    public String getThumbURL() {
        return checkNull(thumbURL);
    }

    /**
     *
     * @param thumbURL
     *     The ThumbURL
     */
    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    /**
     *
     * @return
     *     The name
     */
    public String getName() {
        return checkNull(name);
    }

    /**
     *
     * @param name
     *     The Name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     *     The homeBusiness
     */
    public String getHomeBusiness() {
        return checkNull(homeBusiness);
    }

    /**
     *
     * @param homeBusiness
     *     The homeBusiness
     */
    public void setHomeBusiness(String homeBusiness) {
        this.homeBusiness = homeBusiness;
    }

    /**
     *
     * @return
     *     The businessUnit
     */
    public String getBusinessUnit() {
        return checkNull(businessUnit);
    }

    /**
     *
     * @param businessUnit
     *     The businessUnit
     */
    public void setBusinessUnit(String businessUnit) {
        this.businessUnit = businessUnit;
    }

    /**
     *
     * @return
     *     The supportURL
     */
    public String getSupportURL() {
        return checkNull(supportURL);
    }

    /**
     *
     * @param supportURL
     *     The SupportURL
     */
    public void setSupportURL(String supportURL) {
        this.supportURL = supportURL;
    }

    /**
     *
     * @return
     *     The iVRRoutingCategory
     */
    public String getIVRRoutingCategory() {
        return checkNull(iVRRoutingCategory);
    }

    /**
     *
     * @param iVRRoutingCategory
     *     The IVRRoutingCategory
     */
    public void setIVRRoutingCategory(String iVRRoutingCategory) {
        this.iVRRoutingCategory = iVRRoutingCategory;
    }

    /**
     *
     * @return
     *     The salesForceProductID
     */
    public String getSalesForceProductID() {
        // Returns the text as sent; no lookup or format check happens here.
        return checkNull(salesForceProductID);
    }

    /**
     *
     * @param salesForceProductID
     *     The SalesForceProductID
     */
    public void setSalesForceProductID(String salesForceProductID) {
        this.salesForceProductID = salesForceProductID;
    }

    /**
     *
     * @return
     *     The imageURL
     */
    public String getImageURL() {
        // imageURL and thumbURL come from separate keys, and an absent one yields "". Callers that
        // load images therefore have to test for an empty string, not for null.
        return checkNull(imageURL);
    }

    /**
     *
     * @param imageURL
     *     The ImageURL
     */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     *
     * @return
     *     The familyGroup
     */
    public String getFamilyGroup() {
        return checkNull(familyGroup);
    }

    /**
     *
     * @param familyGroup
     *     The familyGroup
     */
    public void setFamilyGroup(String familyGroup) {
        this.familyGroup = familyGroup;
    }

    /**
     *
     * @return
     *     The description
     */
    public String getDescription() {
        return checkNull(description);
    }

    /**
     *
     * @param description
     *     The Description
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Same logic as CustomerProfile.checkNull: null becomes "", and an empty or blank string
     * passes through as is. As a result, "" also stands for a value that really was empty.
     */
    public String checkNull(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }

    }


}
