package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerGetProductModel;

import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the products registered to the logged-in customer. With saveToDb the stored products
 * are replaced by the server's list, and callers read them back from SupportDatabase; without it
 * the list is only handed to the caller.
 */
public class CustomerProductsTask extends AsyncTask<Void, Void, BaseModel<List<CustomerGetProductModel>>> {
    private JSONObject params;
    private AsyncCallbacks.Callback callback;
    private boolean saveToDb;
    /**
     * Starts empty. getCustomerProducts puts the error meta on a reply it cannot parse; only when
     * no response stream came back at all does the model keep a null meta.
     */
    private BaseModel<List<CustomerGetProductModel>> products;

    public CustomerProductsTask(boolean saveToDb) {
        params = new JSONObject();
        products = new BaseModel<>();
        this.saveToDb = saveToDb;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.callback = listener;
    }

    @Override
    protected BaseModel<List<CustomerGetProductModel>> doInBackground(Void... params) {
        return loadProducts(params);
    }

    @Override
    protected void onPostExecute(BaseModel<List<CustomerGetProductModel>> result) {
        notifyResult(result);
    }

    /**
     * The request carries no access token, so the customer is named in the body by the xcloud id
     * of the stored login, as in ProductRegisterTask.
     */
    protected BaseModel<List<CustomerGetProductModel>> loadProducts(Void... params) {
        try {
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_xCloudId), SupportDatabase.getInstance().getLogin().getXcloud_id());
            products = SupportApiClient.getInstance().getCustomerProducts(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocCustomerGetProducts));
            // Only code "200" is saved. saveProducts clears the table first, so an empty list
            // leaves no registered products.
            if (saveToDb && products.getMeta() != null && products.getMeta().getCode().equalsIgnoreCase("200") && products.getData() != null) {
                SupportDatabase.getInstance().saveProducts(products.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Errors raised by the callback are caught and logged, so a null callback only prints a stack
     * trace.
     */
    protected void notifyResult(BaseModel<List<CustomerGetProductModel>> result) {
        super.onPostExecute(result);
        try {
            callback.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
