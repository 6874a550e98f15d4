/*
 * Runs a support search with a query, product type, locale and result limit on a background thread
 * and delivers the OpenSearchModel to a callback. The four inputs are fixed at construction and
 * used by loadOpenSearch in doInBackground. onPostExecute then passes the result through
 * notifyResult.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;

public class OpenSearchTask extends AsyncTask {
    private AsyncCallbacks.Callback callback;
    /**
     * Has no initial value, so if searchSupport throws, the callback receives null.
     */
    private OpenSearchModel searchResult;
    String searchQuery;
    String productType;
    String locale;
    /**
     * The boxed Integer is passed straight to searchSupport, so a null limit is forwarded as
     * given.
     */
    Integer maxResults;

    public OpenSearchTask(String searchQuery, String productType, String locale, Integer maxResults) {
        this.searchQuery = searchQuery;
        this.productType = productType;
        this.locale = locale;
        this.maxResults = maxResults;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadOpenSearch();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((OpenSearchModel) o);
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    protected OpenSearchModel loadOpenSearch(String... params) {
        try {
            searchResult = SupportApiClient.getInstance().searchSupport(searchQuery, productType, locale, maxResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResult;
    }

    protected void notifyResult(OpenSearchModel searchModel) {
        super.onPostExecute(searchModel);
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            callback.onResult(searchModel);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
