package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;

import org.json.JSONObject;

/**
 * Asks whether an email address already belongs to an account, before registration goes on to
 * the terms page. The result is true when it is in use, false when it is free.
 */
public class CheckEmailTask extends AsyncTask<Void, Void, Boolean> {
    private JSONObject params;
    private AsyncCallbacks.Callback listener;
    private String email;
    /**
     * Stays null when the request throws.
     */
    private Boolean result;

    public CheckEmailTask(String email) {
        params = new JSONObject();
        this.email = email;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return checkEmail(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    /**
     * The reply's data.used answers the question. isCouponUsed reports true whenever the reply is
     * missing or not a clean 200, so a failed check counts the address as taken.
     */
    protected Boolean checkEmail(Void... params) {
        try {
            this.params.put(NetGearApp.getInstance().getAppContext().getString(R.string.key_email), this.email);
            result = SupportApiClient.getInstance().isCouponUsed(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudCheckEmail), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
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
