/*
 * Three text values describing one knowledge-base data category, each filled by Gson from the JSON
 * key named in its @SerializedName.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * KBModel holds a list of these under its DataCategories key.
 */
public class DataCategory {

    @Expose
    @SerializedName("dataCategoryDesc")
    private String dataCategoryDesc;
    @Expose
    @SerializedName("dataCategoryLabel")
    private String dataCategoryLabel;
    @Expose
    @SerializedName("dataCategoryName")
    private String dataCategoryName;

    /**
     * 
     * @return
     *     The dataCategoryName
     */
    public String getDataCategoryName() {
    // Unlike GetAllProductModel, there is no null check here: a category missing this key returns
    // null.
    return dataCategoryName;
    }

    /**
     * 
     * @param dataCategoryName
     *     The dataCategoryName
     */
    public void setDataCategoryName(String dataCategoryName) {
    this.dataCategoryName = dataCategoryName;
    }

    /**
     * 
     * @return
     *     The dataCategoryLabel
     */
    public String getDataCategoryLabel() {
    return dataCategoryLabel;
    }

    /**
     * 
     * @param dataCategoryLabel
     *     The dataCategoryLabel
     */
    public void setDataCategoryLabel(String dataCategoryLabel) {
    this.dataCategoryLabel = dataCategoryLabel;
    }

    /**
     * 
     * @return
     *     The dataCategoryDesc
     */
    public String getDataCategoryDesc() {
    return dataCategoryDesc;
    }

    /**
     * 
     * @param dataCategoryDesc
     *     The dataCategoryDesc
     */
    public void setDataCategoryDesc(String dataCategoryDesc) {
    this.dataCategoryDesc = dataCategoryDesc;
    }

}
