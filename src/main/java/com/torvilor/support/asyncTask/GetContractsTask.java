/*
 * Fetches the signed-in customer's contracts from the support API off the UI thread and delivers
 * the wrapped result to a callback. loadContracts runs in doInBackground, and its return value
 * reaches onPostExecute, which forwards it through notifyResult. A callback must be set before the
 * task finishes.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ContractModel;

import java.util.List;

public class GetContractsTask extends AsyncTask {
    private AsyncCallbacks.Callback callback;
    /**
     * Starts as an empty BaseModel, so a request that throws still hands the callback a non-null
     * model.
     */
    private BaseModel<List<ContractModel>> contracts = new BaseModel<>();

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadContracts();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((BaseModel) o);
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    protected BaseModel<List<ContractModel>> loadContracts(String... params) {
        try {
            // The URL is the fixed API base joined with a path read from string resources. The
            // body is empty and the session ID comes from the stored login.
            contracts = SupportApiClient.getInstance().getContracts("", "POST", "https://ocapi.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocCustomerGetContracts), SupportDatabase.getInstance().getLogin().getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contracts;
    }

    protected void notifyResult(BaseModel<List<ContractModel>> projectsData) {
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
