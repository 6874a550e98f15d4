package com.torvilor.support.guestuser;

import com.torvilor.support.models.CustomerGetProductModel;

/**
 * Callback notified when a guest product is selected.
 */
public interface GuestProductCallback {
    /**
     * Called whenever the fragment selects a product, including the first-product fallback.
     */
    void onProductSelected(CustomerGetProductModel model);
}
