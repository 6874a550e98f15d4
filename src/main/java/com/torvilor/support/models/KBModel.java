/*
 * Top-level knowledge-base reply holding four lists: product categories, recently published
 * articles, most-viewed articles and data categories. Gson fills each from its capitalized JSON
 * key. A list whose key is missing stays null rather than empty, so callers must null-check before
 * iterating.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KBModel {

    @Expose
    @SerializedName("ProductCategory")
    private List<ProductCategory> productCategory = null;
    @Expose
    @SerializedName("MostRecentlyPublishedArticle")
    private List<MostRecentlyPublishedArticle> mostRecentlyPublishedArticle = null;
    @Expose
    @SerializedName("MostViewedArticle")
    private List<MostViewedArticle> mostViewedArticle = null;
    @Expose
    @SerializedName("DataCategories")
    private List<DataCategory> dataCategories = null;

    /**
     * @return The productCategory
     */
    public List<ProductCategory> getProductCategory() {
        // Returns the stored list itself, so any changes a caller makes to it show up in this
        // model.
        return productCategory;
    }

    /**
     * @param productCategory The ProductCategory
     */
    public void setProductCategory(List<ProductCategory> productCategory) {
        // Keeps the caller's list reference rather than a copy.
        this.productCategory = productCategory;
    }

    /**
     * @return The mostRecentlyPublishedArticle
     */
    public List<MostRecentlyPublishedArticle> getMostRecentlyPublishedArticle() {
        // MostRecentlyPublishedArticle and ProductCategory are package-private, so code outside
        // this package can hold these lists but can't name their element types.
        return mostRecentlyPublishedArticle;
    }

    /**
     * @param mostRecentlyPublishedArticle The MostRecentlyPublishedArticle
     */
    public void setMostRecentlyPublishedArticle(List<MostRecentlyPublishedArticle> mostRecentlyPublishedArticle) {
        this.mostRecentlyPublishedArticle = mostRecentlyPublishedArticle;
    }

    /**
     * @return The mostViewedArticle
     */
    public List<MostViewedArticle> getMostViewedArticle() {
        return mostViewedArticle;
    }

    /**
     * @param mostViewedArticle The MostViewedArticle
     */
    public void setMostViewedArticle(List<MostViewedArticle> mostViewedArticle) {
        this.mostViewedArticle = mostViewedArticle;
    }

    /**
     * @return The dataCategories
     */
    public List<DataCategory> getDataCategories() {
        return dataCategories;
    }

    /**
     * @param dataCategories The DataCategories
     */
    public void setDataCategories(List<DataCategory> dataCategories) {
        this.dataCategories = dataCategories;
    }

}
