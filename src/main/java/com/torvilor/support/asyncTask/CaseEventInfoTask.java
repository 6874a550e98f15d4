package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CaseEventInfoResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the event history (the conversation) of one support case.
 */
public class CaseEventInfoTask extends AsyncTask<Void, Void, BaseModel<List<CaseEventInfoResponse>>> {
    private JSONObject params;
    private AsyncCallbacks.Callback listener;
    private String caseId;
    /**
     * Starts empty, so a failed request still delivers a non-null model; its data is then null.
     */
    private BaseModel<List<CaseEventInfoResponse>> events;

    public CaseEventInfoTask(String caseId) {
        params = new JSONObject();
        events = new BaseModel<>();
        this.caseId = caseId;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected BaseModel<List<CaseEventInfoResponse>> doInBackground(Void... params) {
        return loadEvents(params);
    }

    @Override
    protected void onPostExecute(BaseModel<List<CaseEventInfoResponse>> result) {
        notifyResult(result);
    }

    /**
     * Sent with the second API key and no access token, like the other case updates.
     */
    protected BaseModel<List<CaseEventInfoResponse>> loadEvents(Void... params) {
        try {
            this.params.put("Case_ID", this.caseId);
            events = SupportApiClient.getInstance().getCaseEvents(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocGetCaseEvents));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(BaseModel<List<CaseEventInfoResponse>> result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
