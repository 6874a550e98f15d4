/*
 * Fetches the customer profile on a background thread using the session token given to the
 * constructor and fills in the customer ID and email from the stored login. The profile is saved
 * to the database only when the server marks the email as confirmed. The model goes to the
 * callback on the main thread whether or not it was saved.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerLoginResponse;
import com.torvilor.support.models.CustomerProfile;

/**
 * Fetches the profile of the customer and stores it locally once the email is confirmed.
 */
public class GetProfileTask extends AsyncTask<Void, Void, BaseModel<CustomerProfile>> {
    private BaseModel<CustomerProfile> profile;
    private String sessionToken;
    private AsyncCallbacks.Callback callback;

    public GetProfileTask(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected BaseModel<CustomerProfile> doInBackground(Void... params) {
        return fetchProfile(params);
    }

    @Override
    protected void onPostExecute(BaseModel<CustomerProfile> result) {
        notifyResult(result);
    }

    /**
     * Notify the result back to the handler
     * @param result   Response of the request
     */
    protected void notifyResult(BaseModel<CustomerProfile> result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }

    /**
     * Get the customer profile
     * @param params  request parameters
     * @return the profile response
     */
    protected BaseModel<CustomerProfile> fetchProfile(Void... params) {
        try {
            // A fresh empty model is set first, so a failure before the reply arrives still
            // returns a non-null profile.
            profile = new BaseModel<>();
            CustomerLoginResponse customerLoginResponse =SupportDatabase.getInstance().getLogin();
            profile = SupportApiClient.getInstance().getCustomerProfile("",
                    "GET", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudGetUserProfile), sessionToken);
            // Success means a Meta is present, its code equals "200" ignoring case, and it carries
            // no message.
            if (profile.getMeta() != null && profile.getMeta().getCode().equalsIgnoreCase("200") && profile.getMeta().getMessage() == null) {

                // The server's values are overwritten with the xcloud ID and email of the stored
                // login.
                profile.getData().setCustomer_ID(String.valueOf(customerLoginResponse.getXcloud_id()));
                profile.getData().setEmail(customerLoginResponse.getEmail());
                // Boolean.parseBoolean is true only for "true" in any letter case; null or any
                // other text, such as "1", skips the save.
                if(Boolean.parseBoolean(profile.getData().getEmailConfirmed())){
                    SupportDatabase.getInstance().saveProfile(profile.getData());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Response:------", "response :" + profile);

        return profile;
    }
}
