/*
 * Logs the customer in on a background thread by posting email and password as JSON to the login
 * endpoint, then delivers the parsed login response to the callback on the main thread. The
 * request is sent through loginWithPasswordCheck with an empty session ID.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerLoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the customer in with email and password.
 */
public class LoginTask extends AsyncTask<String, Void, BaseModel<CustomerLoginResponse>> {
    private BaseModel<CustomerLoginResponse> response;
    private JSONObject params;
    private AsyncCallbacks.Callback callback;
    private String password, email;

    public LoginTask(String email, String password) {
        response = new BaseModel<>();
        params = new JSONObject();
        this.password = password;
        this.email = email;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected BaseModel<CustomerLoginResponse> doInBackground(String... strings) {
        return login(strings);
    }

    @Override
    protected void onPostExecute(BaseModel<CustomerLoginResponse> result) {
        notifyResult(result);
    }

    protected BaseModel<CustomerLoginResponse> login(String... params) {
        try {

            // The field names come from string resources, and the values are the constructor's
            // email and password.
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_email), this.email);
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_password), this.password);
            this.response = SupportApiClient.getInstance().loginWithPasswordCheck(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudLogin), "");

        } catch (JSONException e) {
            // If the body cannot be built, the empty model from the constructor is returned
            // instead of null.
            e.printStackTrace();
        }
        return response;
    }

    protected void notifyResult(BaseModel<CustomerLoginResponse> result) {
        super.onPostExecute(result);
        // setCallback must be called before the task finishes, since the callback is invoked
        // without a null check.
        callback.onResult(result);
    }
}
