/*
 * Requests a password reset on a background thread by posting the email address as JSON to the
 * forgot-password endpoint, then passes the server's status string to the callback. An empty
 * session ID is sent with the request.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a password reset for the given email address.
 */
public class ForgotPasswordTask extends AsyncTask<String, Void, String> {
    private JSONObject params;
    private AsyncCallbacks.Callback callback;
    /**
     * Starts as "1", which is what the callback receives if the JSON body cannot be built.
     */
    private String result = "1";
    private String email;

    public ForgotPasswordTask(String email) {
        params = new JSONObject();
        this.email = email;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        return forgotPassword(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyResult(result);
    }

    protected String forgotPassword(String... params) {
        try {

            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_email), this.email);
            result = SupportApiClient.getInstance().getStatusMessage(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudForgetPassword),"");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void notifyResult(String result) {
        super.onPostExecute(result);
        // This runs on the main thread, and the callback must already be set.
        callback.onResult(result);
    }
}
