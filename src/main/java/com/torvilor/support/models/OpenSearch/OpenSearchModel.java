package com.torvilor.support.models.OpenSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a site-search reply: the hits under "results" and the filter groups under
 * "categories". Either list is null when its key is missing from the JSON.
 */
public class OpenSearchModel {

    @Expose
    @SerializedName("results")
    private List<OpenSearchResult> results;
    @Expose
    @SerializedName("categories")
    private List<OpenSearchCategory> categories;

    /**
     *
     * @return
     *     The results
     */
    public List<OpenSearchResult> getResults() {
        return results;
    }

    /**
     *
     * @return
     *     The categories
     */
    public List<OpenSearchCategory> getCategories() {
        return categories;
    }
}
