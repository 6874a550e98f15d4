package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the single-article call (also kept as JSON in the offline article cache). The article
 * itself is the first entry of "records".
 */
public class NewArticleModel {

    @SerializedName("records")
    @Expose
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }
}
