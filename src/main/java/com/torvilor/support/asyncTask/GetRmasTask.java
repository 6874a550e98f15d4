/*
 * Downloads the customer's RMA list from the support API in the background, caches a non-empty
 * result in SupportDatabase, and then hands the model to a callback on the UI thread. loadRmas
 * runs in doInBackground, then onPostExecute casts the result, then notifyResult invokes the
 * callback.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.RMAModel;

import java.util.List;

public class GetRmasTask extends AsyncTask {
    private AsyncCallbacks.Callback callback;
    private BaseModel<List<RMAModel>> rmas = new BaseModel<>();

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadRmas();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((BaseModel) o);
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    protected BaseModel<List<RMAModel>> loadRmas(String... params) {
        try {
            rmas = SupportApiClient.getInstance().getRmas("", "POST", "https://ocapi.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocCustomerGetRMAs), SupportDatabase.getInstance().getLogin().getSessionID());
            // saveRmas is skipped for an empty list, so an empty response leaves the database
            // untouched by this task. If getData returns null, size throws and the catch returns
            // the model unsaved.
            if (rmas.getData().size() > 0)
                SupportDatabase.getInstance().saveRmas(rmas.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rmas;
    }

    protected void notifyResult(BaseModel<List<RMAModel>> projectsData) {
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
