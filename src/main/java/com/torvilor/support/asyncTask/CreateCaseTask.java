package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a support case for a registered product and returns the map built by
 * SupportApiClient.createCase: "ResultCode", "CaseId" and "meta".
 */
public class CreateCaseTask extends AsyncTask<Void, Void, Map<String, Object>> {
    private JSONObject params;
    private AsyncCallbacks.Callback listener;
    /**
     * insertBy is the channel the case comes from ("Web", "Chat", "Contact Us"), queue the queue
     * it lands in, source the app that sends it and category an optional case category.
     */
    private String serialNumber, summary, caseNotes, insertBy, queue, source, category, registrationId;
    /**
     * Starts as an empty map, so a failed request still delivers a non-null result.
     */
    private Map<String, Object> result = new HashMap<>();

    public CreateCaseTask(String serialNumber, String summary, String caseNotes, String insertBy, String queue, String source, String category, String registrationId) {
        params = new JSONObject();
        this.serialNumber = serialNumber;
        this.summary = summary;
        this.caseNotes = caseNotes;
        this.insertBy = insertBy;
        this.queue = queue;
        this.source = source;
        this.category = category;
        this.registrationId = registrationId;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        return createCase(params);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        notifyResult(result);
    }

    /**
     * Authenticated with the session id of the stored login, so a login must exist first.
     */
    protected Map<String, Object> createCase(Void... params) {
        try {
            this.params.put("Serial_Number", this.serialNumber);
            this.params.put("Summary", this.summary);
            this.params.put("CaseNotes", this.caseNotes);
            this.params.put("InsertBy", this.insertBy);
            this.params.put("Queue", this.queue);
            this.params.put("Source", this.source);
            this.params.put("Category", this.category);
            this.params.put("Registration_ID", this.registrationId);
            result = SupportApiClient.getInstance().createCase(this.params.toString(),
                    "POST", "https://ocapi.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocCreateCase), SupportDatabase.getInstance().getLogin().getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(Map<String, Object> result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
