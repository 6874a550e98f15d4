/*
 * Immutable product-and-category pair whose equality and hash use both values, so it can serve as
 * a map key or set member.
 */
package com.torvilor.support.models;

public class OfflineProductDeleteModel {


    private String product;
    private String category;

    public OfflineProductDeleteModel(String product, String category) {
        this.product = product;
        this.category = category;
    }


    public String getProduct() {
        return product;
    }

    public String getCategory() {
        return category;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        OfflineProductDeleteModel that = (OfflineProductDeleteModel) obj;

        // Both fields must be non-null here and in hashCode, since each calls a method on them.
        return product.equals(that.product) && category.equals(that.category);

    }

    @Override
    public int hashCode() {
        int result = product.hashCode();
        // Example: if the product hashes to 97 and the category to 98, the result is 31 * 97 + 98
        // = 3105.
        result = 31 * result + category.hashCode();
        return result;
    }

}
