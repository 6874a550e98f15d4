/*
 * Uploads a file, given as base64 text and a file name, to the support service's attach-to-case
 * endpoint on a background thread, then passes the parsed response to a callback on the main
 * thread. The request body is a JSON object built in uploadAttachment and sent with the session ID
 * of the stored login.
 */
package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.UploadAttachmentResponse;

import org.json.JSONObject;

public class AttachFileTask extends AsyncTask<Void, Void, BaseModel<UploadAttachmentResponse>> {
    private JSONObject params;
    private AsyncCallbacks.Callback callback;
    private String base64, fileName;
    private BaseModel<UploadAttachmentResponse> response;

    public AttachFileTask(String base64,String fileName) {
        params = new JSONObject();
        response= new BaseModel<>();
        this.base64 = base64;
        this.fileName = fileName;
    }

    public void setCallback(AsyncCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected BaseModel<UploadAttachmentResponse> doInBackground(Void... params) {
        return uploadAttachment(params);
    }

    @Override
    protected void onPostExecute(BaseModel<UploadAttachmentResponse> result) {
        notifyResult(result);
    }

    protected BaseModel<UploadAttachmentResponse> uploadAttachment(Void... params) {
        try {

            // "base_64" and "file_name" are the literal JSON field names sent to the endpoint.
            this.params.put("base_64", this.base64);
            this.params.put("file_name", this.fileName);
            response = SupportApiClient.getInstance().uploadAttachment(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocAttachFileToCase),SupportDatabase.getInstance().getLogin().getSessionID());

        } catch (Exception e) {
            // Any failure, including a missing stored login, is logged, and the empty BaseModel
            // created in the constructor is returned.
            e.printStackTrace();
        }

        return response;
    }

    protected void notifyResult(BaseModel<UploadAttachmentResponse> result) {
        super.onPostExecute(result);
        try {
            callback.onResult(result);
        } catch (Exception e) {
            // Errors thrown by the callback, including an unset callback, are only logged.
            e.printStackTrace();
        }
    }
}
