package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.community.CommunityModel;

/**
 * Fetches the latest community threads about a product and caches them as an offline resource,
 * keyed by the product name.
 */
public class CommunityTask extends AsyncTask<Void, Void, CommunityModel> {
    private AsyncCallbacks.Callback listener;
    private String modelNumber;
    /**
     * Stays null when the request throws.
     */
    private CommunityModel community;

    public CommunityTask(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected CommunityModel doInBackground(Void... params) {
        return loadCommunity(params);
    }

    @Override
    protected void onPostExecute(CommunityModel result) {
        notifyResult(result);
    }

    /**
     * Only a reply with items is cached, under the same key GuestResourceLoader reads.
     */
    protected CommunityModel loadCommunity(Void... params) {
        try {
            community = SupportApiClient.getInstance().searchCommunity(modelNumber);
            if (community.getItems() != null)
                SupportDatabase.getInstance().saveOfflineResource(SupportDatabase.getInstance().communityType, modelNumber, new Gson().toJson(community), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return community;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(CommunityModel result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
