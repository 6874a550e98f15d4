package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.KBModel;

/**
 * Fetches the most viewed knowledge base articles of a product category and caches them as an
 * offline resource, keyed by the category.
 */
public class KBArticleTask extends AsyncTask<Void, Void, KBModel> {
    private AsyncCallbacks.Callback listener;
    private String productCategory;
    /**
     * Stays null when the request throws.
     */
    private KBModel articles;

    public KBArticleTask(String productCategory) {
        this.productCategory = productCategory;
    }

    /**
     * May be called after execute; the listener is read only when the result arrives.
     */
    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected KBModel doInBackground(Void... params) {
        return loadArticles(params);
    }

    @Override
    protected void onPostExecute(KBModel result) {
        notifyResult(result);
    }

    /**
     * Only a reply with data categories is cached, under the same key GuestResourceLoader reads.
     */
    protected KBModel loadArticles(Void... params) {
        try {
            articles = SupportApiClient.getInstance().getKnowledgeBaseArticles("GET", productCategory);
            if (articles.getDataCategories() != null)
                SupportDatabase.getInstance().saveOfflineResource(SupportDatabase.getInstance().knowledgeType, productCategory, new Gson().toJson(articles), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articles;
    }

    protected void notifyResult(KBModel result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onResult(result);
    }
}
