/*
 * Job service that reads an access token and device type from the job extras, runs a
 * VerifyEmailJobTask with them and forwards any non-null result to the callback held by the email
 * verification screen.
 */
package com.torvilor.support.asyncTask;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.torvilor.support.R;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.registration.VerifyEmailActivity;

/**
 * Job that checks whether the customer's email has been verified and hands the
 * result to the email verification screen.
 */
public class EmailVerificationJobScheduler extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            Log.d("Verify Job", "Start");
            String token = params.getExtras().getString(getString(R.string.key_accessToken));
            String deviceType = params.getExtras().getString(getString(R.string.key_device_type));

            final VerifyEmailJobTask task = new VerifyEmailJobTask(token, this, deviceType);
            task.setListener(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    // A null result is not forwarded, and the listener is detached in either case
                    // so the task stops referring to this anonymous callback.
                    if (result != null) {
                        BaseModel p = (BaseModel) result;
                        VerifyEmailActivity.getInstance().profileCallback.onResult(p);
                    }
                    task.setListener(null);
                }
            });
            task.execute(params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Returning true tells JobScheduler that the job keeps running asynchronously after this
        // method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }
}
