/*
 * Read-only product description, set once through the six-argument constructor; the no-argument
 * constructor leaves every field null.
 */
package com.torvilor.support.models;

public class ProductInfoModel {


    private String BusinessUnit;
    private  String HomeBusiness;
    private String IVRRoutingCategory;
    private String Product;
    private String ProductCategory;
    private String Description;

    public ProductInfoModel() {
    }

    /**
     * Only IVRRoutingCategory needs this., because its parameter has the same name as its field.
     * The other parameters start lowercase, so they don't shadow the capitalized fields.
     */
    public ProductInfoModel(String businessUnit, String homeBusiness, String IVRRoutingCategory, String product, String productCategory, String description) {
        BusinessUnit = businessUnit;
        HomeBusiness = homeBusiness;
        this.IVRRoutingCategory = IVRRoutingCategory;
        Product = product;
        ProductCategory = productCategory;
        Description = description;
    }

    public String getBusinessUnit() {
        return BusinessUnit;
    }

    public String getHomeBusiness() {
        return HomeBusiness;
    }

    public String getIVRRoutingCategory() {
        return IVRRoutingCategory;
    }

    public String getProduct() {
        return Product;
    }

    public String getProductCategory() {
        return ProductCategory;
    }

    public String getDescription() {
        // Returns null when the object was built with the empty constructor.
        return Description;
    }
}
