/*
 * Asks the support API to send a confirmation email to a given address, running the request on a
 * background thread and passing the wrapped reply to a callback. requestConfirmation runs in
 * doInBackground, and its result goes through onPostExecute and notifyResult to the callback,
 * which must be set before the task finishes.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ConfirmationEmailModel;

public class RequestConfirmationEmailTask extends AsyncTask {
    private AsyncCallbacks.Callback callback;
    /**
     * Stays null until the request succeeds, so a failed call gives the callback null rather than
     * an empty model.
     */
    private BaseModel<ConfirmationEmailModel> confirmation;
    private String email;

    public RequestConfirmationEmailTask(String email) {
        this.email = email;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestConfirmation();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((BaseModel) o);
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    protected BaseModel<ConfirmationEmailModel> requestConfirmation(String... params) {
        try {
            // This request uses GET with an empty body, and the email address goes in the last
            // argument, where the other tasks pass a session ID.
            confirmation = SupportApiClient.getInstance().confirmEmail("", "GET", "https://ocapi.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudRequestEmailConfirmation), email);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confirmation;
    }

    protected void notifyResult(BaseModel<ConfirmationEmailModel> confirmationEmailModel) {
        super.onPostExecute(confirmationEmailModel);
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            callback.onResult(confirmationEmailModel);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
