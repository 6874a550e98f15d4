package com.torvilor.support.models.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Metrics of a community message (the query selects metrics.views). Serializable because Item
 * holds it.
 */
public class Metrics implements Serializable {

    /**
     * Boxed, so it stays null when the key is absent.
     */
    @Expose
    @SerializedName("views")
    private Integer views;

    /**
     * @return The views
     */
    public Integer getViews() {
        return views;
    }
}
