/*
 * Changes the logged-in customer's password on a background thread. It posts the current and new
 * passwords as JSON to the change-password endpoint with the stored session ID and passes only the
 * response's Meta to the callback. The call goes through the client's loginCustomer method, whose
 * parsed BaseModel is kept in response.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerLoginResponse;
import com.torvilor.support.models.Meta;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password of the logged-in customer.
 */
public class ChangePasswordTask extends AsyncTask<String, Void, Meta> {
    private BaseModel<CustomerLoginResponse> response;
    private JSONObject params;
    private AsyncCallbacks.Callback callback;
    private  String currentPassword, newPassword ;

    /**
     * The first argument is the current password and the second is the new one.
     */
    public ChangePasswordTask(String s, String password) {
        response= new BaseModel<>();
        params = new JSONObject();
        newPassword=password;
        this.currentPassword=s;

    }
    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Meta doInBackground(String... strings) {
        return changePassword(strings);
    }

    @Override
    protected void onPostExecute(Meta result) {
        notifyResult(result);
    }

    protected Meta changePassword(String... params) {
        try {

            this.params.put( NetGearApp.getInstance().getAppContext().getString(R.string.key_currentPassword), this.currentPassword);
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_new_password), this.newPassword);
            this.response = SupportApiClient.getInstance().loginCustomer(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudChangePassword), SupportDatabase.getInstance().getLogin().getSessionID());

        } catch (JSONException e) {
           e.printStackTrace();
        }
        // Only the status Meta is returned; if JSON building fails, this is the Meta of the empty
        // model made in the constructor.
        return   response.getMeta();
    }

    protected void notifyResult(Meta result) {
        super.onPostExecute(result);
        // The callback must be set before the task completes, and it receives a Meta, not a
        // BaseModel.
        callback.onResult(result);
    }
}
