/*
 * Adds a customer reply note to a support case on a background thread by posting a JSON body to
 * the update-case endpoint, then passes the returned message string to the callback. Besides the
 * case ID and note text, every request carries fixed workflow fields. These mark the event as an
 * inbound email reply inserted from the web and pending agent action.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;

import org.json.JSONObject;

public class UpdateCaseTask extends AsyncTask<Void, Void, String> {
    private JSONObject params;
    private AsyncCallbacks.Callback callback;
    private String caseId, caseNotes;
    /**
     * Null until the request returns, so a failure leaves it null for the callback.
     */
    private String result;

    public UpdateCaseTask(String caseId, String message) {
        params = new JSONObject();
        this.caseId = caseId;
        this.caseNotes = message;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return updateCase(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyResult(result);
    }

    protected String updateCase(Void... params) {
        try {

            this.params.put("Case_ID", this.caseId);
            this.params.put("Event_Type","Inbound - Email Contact Reply");
            this.params.put("CaseNotes", this.caseNotes);
            this.params.put("InsertBy", "Web");
            this.params.put("OTS_Pending", "1");
            this.params.put("Action_Pending", "0");
            this.params.put("Next_Action", "Agent has action");
            result = SupportApiClient.getInstance().getResultMessage(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocUpdateCaseInfo));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void notifyResult(String result) {
        super.onPostExecute(result);
        try {
            // Errors raised by the callback, including an unset callback, are caught and only
            // logged.
            callback.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
