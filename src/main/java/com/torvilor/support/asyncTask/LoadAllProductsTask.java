package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.GetAllProductModel;

import java.util.List;

/**
 * Downloads the full product list and stores it, as GetAllProductService does, for a screen that
 * waits for it. The result is true once the list is stored.
 */
public class LoadAllProductsTask extends AsyncTask<Void, Void, Boolean> {
    private AsyncCallbacks.Callback listener;
    private Boolean stored = false;

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadProducts(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    /**
     * Same request and save as GetAllProductService. The sync flag is set while it runs and
     * cleared afterwards whatever the outcome, so waiting screens stop waiting.
     */
    protected Boolean loadProducts(Void... params) {
        try {
            AppUtils.syncInProgress = true;
            BaseModel<List<GetAllProductModel>> response = SupportApiClient.getInstance().getAllProducts("",
                    "GET", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocGetCTSProductList));
            if (response.getMeta() != null && response.getMeta().getCode().equalsIgnoreCase("200") && response.getData() != null && response.getData().size() > 0) {
                SupportDatabase.getInstance().setProductIndexes(false);
                SupportDatabase.getInstance().saveAllProducts(response.getData());
                SupportDatabase.getInstance().setProductIndexes(true);
                stored = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.syncInProgress = false;
        return stored;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
