/*
 * Holds five strings for one article entry, an ID, title, category, product and product category,
 * each set once by the constructor; with no setters, an instance never changes after it is built.
 */
package com.torvilor.support.models;

public class ArticleFavouriteModel {

    /**
     * Spelled aricleID here, yet filled from the articleID argument and read through getArticleID.
     */
    private String aricleID;
    private String title;
    private String category;
    private String product;
    private String productcategory;

    public ArticleFavouriteModel(String articleID,String title,String category,String product,String productcategory) {
        this.aricleID=articleID;
        this.title=title;
        this.category=category;
        this.product=product;
        this.productcategory=productcategory;
    }

    public String getArticleID() {
        return aricleID;
    }

    public String getProduct() {
        return product;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getProductCategory() {
        return productcategory;
    }
}
