/*
 * Fetches the chat info of one registered product off the main thread and hands it to a listener.
 * The constructor stores the registration id. doInBackground posts that id as JSON, with the
 * stored login's session id. onPostExecute then passes the reply to the listener given to
 * setListener, which must be set before the task finishes.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ChatInfoModel;

import org.json.JSONObject;

/**
 * Fetches the chat routing info of a registered product; its chat category becomes the button
 * the chat is started with.
 */
public class ChatInfoTask extends AsyncTask<Void, Void, BaseModel<ChatInfoModel>> {
    private JSONObject params;
    private AsyncCallbacks.Callback listener;
    private String registrationId;
    /**
     * Starts as an empty model, so a failed request still returns a non-null result whose data is
     * null.
     */
    private BaseModel<ChatInfoModel> chatInfo;

    public ChatInfoTask(String registrationId) {
        params = new JSONObject();
        chatInfo = new BaseModel<>();
        this.registrationId = registrationId;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected BaseModel<ChatInfoModel> doInBackground(Void... params) {
        return loadChatInfo(params);
    }

    @Override
    protected void onPostExecute(BaseModel<ChatInfoModel> result) {
        notifyResult(result);
    }

    protected BaseModel<ChatInfoModel> loadChatInfo(Void... params) {
        try {
            // The body is a one-key JSON object; if building it or the call throws, chatInfo keeps
            // its earlier value.
            this.params.put("Registration_ID", this.registrationId);
            chatInfo = SupportApiClient.getInstance().getChatInfo(this.params.toString(),
                    "POST", "https://ocapi.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocGetChatInfo), SupportDatabase.getInstance().getLogin().getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatInfo;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(BaseModel<ChatInfoModel> result) {
        super.onPostExecute(result);
        try {
            // Runs on the main thread after the background call has finished.
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
