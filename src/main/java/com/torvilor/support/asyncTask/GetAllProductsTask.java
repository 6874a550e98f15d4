/*
 * Loads the products of one category from the local SupportDatabase on a background thread and
 * hands the list to a callback on the UI thread. doInBackground calls loadProducts, AsyncTask
 * passes that return value to onPostExecute, which casts it back and forwards it through
 * notifyResult. setCallback must be called before the task finishes.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.GetAllProductModel;

import java.util.List;

public class GetAllProductsTask extends AsyncTask {
    private AsyncCallbacks.Callback callback;
    private String category;
    private List<GetAllProductModel> products;

    public GetAllProductsTask(String category) {
        this.category = category;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadProducts();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((List) o);
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    protected List<GetAllProductModel> loadProducts(Void... params) {
        // The false flag is passed unchanged to searchAllProducts, and the result is also kept in
        // the products field.
        products = SupportDatabase.getInstance().searchAllProducts(category, false);
        return products;
    }

    protected void notifyResult(List<GetAllProductModel> projectsData) {
        super.onPostExecute(projectsData);
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            callback.onResult(projectsData);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
