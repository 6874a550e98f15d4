package com.torvilor.support.models.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Board of a community message (the query selects board.id). Serializable because Item holds it.
 */
public class Board implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;
}
