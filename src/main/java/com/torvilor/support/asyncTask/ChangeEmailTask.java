/*
 * Changes the logged-in customer's email on a background thread by posting the current password
 * and new address as JSON, then delivers the server's response to the registered callback. The
 * request goes through the client's registerCustomer call with the stored login's session ID.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerRegistration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the email address of the logged-in customer.
 */
public class ChangeEmailTask extends AsyncTask<String, Void, BaseModel<CustomerRegistration>> {
    private BaseModel<CustomerRegistration> response;
    private JSONObject params;
    private AsyncCallbacks.Callback callback;
    private String  currentPassword, newEmail;
    /**
     * The first argument is stored as the current password and the second, named password, as the
     * new email.
     */
    public ChangeEmailTask(String s, String password) {
        response= new BaseModel<>();
        params = new JSONObject();
        this.newEmail = password;
        this.currentPassword = s;

    }
    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected BaseModel<CustomerRegistration> doInBackground(String... strings) {
        return changeEmail(strings);
    }

    @Override
    protected void onPostExecute(BaseModel<CustomerRegistration> result) {
        notifyResult(result);
    }

    protected BaseModel<CustomerRegistration> changeEmail(String... params) {
        try {

            // The JSON field names come from string resources.
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_currentPassword), this.currentPassword);
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_newEmail), this.newEmail);
            this.response = SupportApiClient.getInstance().registerCustomer(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudChangeEmail), SupportDatabase.getInstance().getLogin().getSessionID());

        } catch (JSONException e) {
           // Only JSON-building errors are caught here; in that case the empty response from the
           // constructor is returned.
           e.printStackTrace();
        }
        return response;
    }

    protected void notifyResult(BaseModel<CustomerRegistration> result) {
        super.onPostExecute(result);
        // There is no null check, so a callback must be set before the task completes.
        callback.onResult(result);
    }
}
