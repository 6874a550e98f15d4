/*
 * Sends a request body with the given method through the client's searchYouTubeVideos call on a
 * background thread and hands the result to a callback. A callback set by setCallback takes
 * precedence; otherwise the fallback given to the constructor receives the result, and if neither
 * is set the result is dropped.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.analytics.SupportApiClient;

public class ServiceRequestTask extends AsyncTask<Void, Void, Object> {
    private String body;
    private String method;
    private AsyncCallbacks.Callback callback;
    private AsyncCallbacks.Callback fallbackCallback;
    /**
     * Stays null when the request throws, so callbacks must accept null.
     */
    private Object result = null;

    public ServiceRequestTask(String body, String method, AsyncCallbacks.Callback fallbackCb) {
        this.body = body;
        this.method = method;
        this.fallbackCallback = fallbackCb;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }


    @Override
    protected Object doInBackground(Void... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onResult(result);
        else if (fallbackCallback != null)
            this.fallbackCallback.onResult(result);
    }


    protected Object sendRequest(Void... params) {
        try {

            result = SupportApiClient.getInstance().searchYouTubeVideos(this.body,
                    this.method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
