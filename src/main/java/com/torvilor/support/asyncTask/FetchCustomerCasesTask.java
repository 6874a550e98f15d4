package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ViewTicketModel;

import java.util.List;

/**
 * Fetches every support case of the customer with the stored session ID and saves them locally.
 * Callers read the cases back from SupportDatabase; the model is only passed on as the sign that
 * the request finished.
 */
public class FetchCustomerCasesTask extends AsyncTask<Void, Void, BaseModel<List<ViewTicketModel>>> {
    private AsyncCallbacks.Callback listener;
    /**
     * Starts empty, so a failed request still delivers a non-null model.
     */
    private BaseModel<List<ViewTicketModel>> cases = new BaseModel<>();

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected BaseModel<List<ViewTicketModel>> doInBackground(Void... params) {
        return loadCases(params);
    }

    @Override
    protected void onPostExecute(BaseModel<List<ViewTicketModel>> result) {
        notifyResult(result);
    }

    protected BaseModel<List<ViewTicketModel>> loadCases(Void... params) {
        try {
            cases = SupportApiClient.getInstance().getViewTickets("POST", "https://ocapi.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocCustomerGetCases), SupportDatabase.getInstance().getLogin().getSessionID());
            // As with the RMAs, only a non-empty list replaces the stored tickets; a failed
            // request leaves them as they were.
            if (cases.getData() != null && cases.getData().size() > 0)
                SupportDatabase.getInstance().saveTickets(cases.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cases;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(BaseModel<List<ViewTicketModel>> result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
