package com.torvilor.support.models.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" object of a community search reply: the matching messages under "items". It travels
 * between screens as a Serializable extra, so Item and everything it holds are Serializable.
 */
public class CommunityModel implements Serializable {

    @Expose
    @SerializedName("items")
    private List<Item> items;

    /**
     * @return The items
     */
    public List<Item> getItems() {
        return items;
    }
}
