package com.torvilor.support.asyncTask;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.torvilor.support.R;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.registration.VerifyEmailActivity;

/**
 * The work of EmailVerificationJobScheduler: fetches the profile with the job's access token,
 * hands it to the listener and, while the email is still unconfirmed, schedules the next check.
 * The job is finished when the result has been handed on.
 */
public class VerifyEmailJobTask extends AsyncTask<JobParameters, Void, BaseModel<CustomerProfile>> {
    private AsyncCallbacks.Callback listener;
    private String accessToken;
    private JobService jobService;
    /**
     * "N" when the job was scheduled as a one-shot job (Android N and later); only that form is
     * rescheduled from here, the periodic form repeats by itself.
     */
    private String deviceType;
    private JobParameters jobParameters;
    /**
     * Starts empty, so a failed request still delivers a non-null model.
     */
    private BaseModel<CustomerProfile> profile = new BaseModel<>();

    public VerifyEmailJobTask(String accessToken, JobService jobService, String deviceType) {
        this.accessToken = accessToken;
        this.jobService = jobService;
        this.deviceType = deviceType;
    }

    public void setListener(AsyncCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    protected BaseModel<CustomerProfile> doInBackground(JobParameters... params) {
        jobParameters = params[0];
        return fetchProfile();
    }

    @Override
    protected void onPostExecute(BaseModel<CustomerProfile> result) {
        notifyResult(result);
    }

    /**
     * The same request as GetProfileTask, but nothing is stored: the verification screen keeps
     * the profile itself.
     */
    protected BaseModel<CustomerProfile> fetchProfile() {
        try {
            profile = SupportApiClient.getInstance().getCustomerProfile("",
                    "GET", "https://service.example/api/v2/" + NetGearApp.getInstance().getAppContext().getString(R.string.oneCloudGetUserProfile), accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }

    protected void notifyResult(BaseModel<CustomerProfile> result) {
        super.onPostExecute(result);
        try {
            listener.onResult(result);
            // Boolean.parseBoolean is true only for "true", so a failed request also counts as
            // unconfirmed and is checked again.
            boolean confirmed = result.getData() != null && Boolean.parseBoolean(result.getData().getEmailConfirmed());
            if (!confirmed && "N".equals(deviceType)) {
                VerifyEmailActivity.getInstance().scheduleDelayedJob();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        jobService.jobFinished(jobParameters, false);
    }
}
