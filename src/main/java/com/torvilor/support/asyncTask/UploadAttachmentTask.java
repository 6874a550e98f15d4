package com.torvilor.support.asyncTask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.UploadAttachmentResponse;

import org.json.JSONObject;

/**
 * Second step of an attachment upload: links the file stored by AttachFileTask to a case. The
 * result is the server's message, or null when the link failed.
 */
public class UploadAttachmentTask extends AsyncTask<Void, Void, String> {
    private JSONObject params;
    private AsyncCallbacks.Callback listener;
    private String caseId;
    private BaseModel<UploadAttachmentResponse> uploadedFile;
    /**
     * Stays null when the request throws.
     */
    private String result;

    public UploadAttachmentTask(String caseId, BaseModel<UploadAttachmentResponse> uploadedFile) {
        params = new JSONObject();
        this.caseId = caseId;
        this.uploadedFile = uploadedFile;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        return linkAttachment(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyResult(result);
    }

    /**
     * The "fileinfo" and "data" objects of the upload reply go back as they came, beside the case
     * id, and the request uses the second API key like the upload itself.
     */
    protected String linkAttachment(Void... params) {
        try {
            Gson gson = new Gson();
            this.params.put("Case_ID", this.caseId);
            this.params.put("fileinfo", new JSONObject(gson.toJson(uploadedFile.getData().getFileInfo())));
            this.params.put("data", new JSONObject(gson.toJson(uploadedFile.getData().getUploadFileData())));
            result = SupportApiClient.getInstance().getResponseMessage(this.params.toString(),
                    "POST", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.ocLinkAttachmentToCase));
            // getResponseMessage gives "" when the reply could not be read and "Try Again Later"
            // for a meta other than 200; both are failures, reported as null.
            if (result.isEmpty() || result.equals("Try Again Later"))
                result = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Errors raised by the listener are caught and logged, so a null listener only prints a stack
     * trace.
     */
    protected void notifyResult(String result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
