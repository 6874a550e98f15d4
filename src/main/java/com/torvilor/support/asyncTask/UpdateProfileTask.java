/*
 * Updates the customer's first name, last name and country on a background thread by posting them
 * as JSON with the stored session ID. On success it saves the returned profile locally after
 * filling in the customer ID and email from the stored login. Only the response's Meta reaches the
 * callback, so callers see the status but not the profile data.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.models.Meta;

import org.json.JSONObject;

/**
 * Updates the customer's profile and stores the updated profile locally.
 */
public class UpdateProfileTask extends AsyncTask<Void, Void, Meta> {
    private BaseModel<CustomerProfile> profile;
    private AsyncCallbacks.Callback callback;
    private String country, firstName, lastName;

    public UpdateProfileTask(String firstName, String lastName, String country) {
        // Starts empty so that a failure before the reply still leaves a model whose Meta can be
        // returned.
        profile = new BaseModel<>();
        this.firstName = firstName;
        this.lastName = lastName;
        this.country = country;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Meta doInBackground(Void... params) {
        return updateProfile(params);
    }

    @Override
    protected void onPostExecute(Meta result) {
        notifyResult(result);
    }


    protected void notifyResult(Meta result) {
        super.onPostExecute(result);
        callback.onResult(result);
    }

    protected Meta updateProfile(Void... params) {
        try {
            JSONObject json = new JSONObject();
            json.put("firstName", this.firstName);
            json.put("lastName", this.lastName);
            json.put("country", this.country);

            profile = SupportApiClient.getInstance().refreshCustomerProfile(json.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudUpdateUserProfile),
                    SupportDatabase.getInstance().getLogin().getSessionID());
            // Success requires code "200", compared ignoring case, and no message; a missing Meta
            // throws here and is caught below, which skips the save.
            if (profile.getMeta().getCode().equalsIgnoreCase("200") && profile.getMeta().getMessage() == null) {
                // The xcloud ID is stored in string form, so for example 12345 becomes "12345".
                profile.getData().setCustomer_ID(String.valueOf(SupportDatabase.getInstance().getLogin().getXcloud_id()));
                profile.getData().setEmail(SupportDatabase.getInstance().getLogin().getEmail());
                SupportDatabase.getInstance().saveProfile(profile.getData());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return profile.getMeta();
    }
}
