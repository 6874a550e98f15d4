package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.NewArticleModel;

/**
 * Fetches one knowledge base article and keeps a copy in the offline article table, where
 * SupportPage looks first.
 */
public class FetchArticleTask extends AsyncTask<Void, Void, NewArticleModel> {
    private AsyncCallbacks.Callback listener;
    private String articleNumber;
    /**
     * Stays null when the request throws.
     */
    private NewArticleModel article;

    public FetchArticleTask(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected NewArticleModel doInBackground(Void... params) {
        return loadArticle(params);
    }

    @Override
    protected void onPostExecute(NewArticleModel result) {
        notifyResult(result);
    }

    /**
     * Only an article with records is stored, under the article number and the knowledge type,
     * as SupportPage reads it back.
     */
    protected NewArticleModel loadArticle(Void... params) {
        try {
            article = SupportApiClient.getInstance().getArticle("GET", articleNumber);
            if (article.getRecords() != null)
                SupportDatabase.getInstance().saveOfflineArticle(articleNumber, SupportDatabase.getInstance().knowledgeType, new Gson().toJson(article));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return article;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(NewArticleModel result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
