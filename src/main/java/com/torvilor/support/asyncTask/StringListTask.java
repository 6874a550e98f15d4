package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.analytics.SupportApiClient;

import java.util.ArrayList;

/**
 * Fetches search suggestions for the typed text off the UI thread and hands the list to the
 * callback on the UI thread. Call setCallback before execute.
 */
public class StringListTask extends AsyncTask<Void, Void, ArrayList<String>> {
    private AsyncCallbacks.Callback callback;
    private ArrayList<String> suggestions;
    String text;
    String mode;
    String requiredFields;

    public StringListTask(String text, String mode, String requiredFields) {
        this.text = text;
        this.mode = mode;
        this.requiredFields = requiredFields;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        return loadSuggestions(params);
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        notifyResult(result);
    }

    /**
     * Any exception is printed and swallowed, and the callback then receives null.
     */
    protected ArrayList<String> loadSuggestions(Void... params) {
        try {
            suggestions = SupportApiClient.getInstance().getSearchSuggestions(text, mode, requiredFields);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suggestions;
    }

    /**
     * Errors raised by the callback are caught and logged, so a null callback only prints a stack
     * trace.
     */
    protected void notifyResult(ArrayList<String> result) {
        super.onPostExecute(result);
        try {
            callback.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
