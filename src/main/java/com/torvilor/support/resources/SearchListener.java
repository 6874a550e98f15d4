/*
 * Callback contract through which SearchHelper delivers search results and autocomplete suggestion
 * lists to its owner.
 */
package com.torvilor.support.resources;

import com.torvilor.support.models.OpenSearch.OpenSearchModel;

import java.util.ArrayList;

public interface SearchListener {

    /**
     * @param resultModel Keyword search results
     */
    void onSearchResults(OpenSearchModel resultModel);

    void onSuggestions(ArrayList<String> suggestions);


}
