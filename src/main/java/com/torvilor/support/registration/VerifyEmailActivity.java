/*
 * Waits for the user to confirm their email after registration or login, then saves the login and
 * profile locally and opens the landing screen. onCreate reads the access token, email and flags
 * from the intent bundle, builds the views and schedules an EmailVerificationJobScheduler job that
 * carries the token. onResume schedules the job again, and onPause, onStop and onDestroy cancel
 * every job the app has scheduled. Profile results arrive through the public profileCallback,
 * which stores them in a static field and switches to the verified layout once the email is
 * confirmed. The finish button acts on that stored profile, and the resend button cancels the job,
 * asks the server for a new email and reschedules.
 */
package com.torvilor.support.registration;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.EmailVerificationJobScheduler;
import com.torvilor.support.asyncTask.RequestConfirmationEmailTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.login.LoginActivity;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ConfirmationEmailModel;
import com.torvilor.support.models.CustomerLoginResponse;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.profile.ChangeEmailActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JobScheduler, JobInfo and Context.getDrawable(int), all used here, need API 21.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VerifyEmailActivity extends BaseActivity {

    private Button finishButton;
    private Button resendButton;
    /**
     * Set in onCreate to the most recently created screen, and also returned by getInstance.
     */
    public static VerifyEmailActivity instance;
    private AppCompatActivity activity = this;
    private TextView resendSuccessLabel;
    private TextView noInternetLabel;
    private String accessToken;
    private String email;
    /**
     * Replaced by each resend result; only its meta is read.
     */
    private BaseModel<ConfirmationEmailModel> confirmationModel = new BaseModel<ConfirmationEmailModel>();
    /**
     * Static, so every instance of this screen shares it; profileCallback sets it, the finish
     * button reads it, and onDestroy does not clear it.
     */
    private static BaseModel<CustomerProfile> profileModel;
    private JobScheduler jobScheduler;
    private JobInfo jobInfo;
    /**
     * Every schedule call uses id 0, so each new JobInfo replaces any pending job with that id
     * rather than adding a second one.
     */
    private int jobId = 0;
    private LinearLayout verifyMailLayout;
    private LinearLayout verifiedLayout;
    private TextView welcomeName;
    private ImageView closeIcon;
    /**
     * Boolean.parseBoolean gives true only for "true" in any case; a missing string or "false"
     * from TermsActivity both give false.
     */
    private Boolean isBackEnabled = false;
    private boolean isFromLogin;
    private ProgressBar progressBar, buttonProgressBar;
    private Bundle userData;
    private Map<Object, String> extras = new LinkedHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_verify_mail);
            instance = this;
            userData = getIntent().getBundleExtra(getString(R.string.USERDATA_INTENT));
            // The bundle stores this flag as a string, whereas isFromLogin below is a real boolean
            // that reads false when absent.
            isBackEnabled = Boolean.parseBoolean(userData.getString(getString(R.string.key_isback_enable)));
            accessToken = userData.getString(getString(R.string.key_accessToken));
            email = userData.getString(getString(R.string.key_email));
            isFromLogin = userData.getBoolean(getString(R.string.key_is_from_login));
            initViews();
            if (isFromLogin) {
                AppUtils.trackScreen(getString(R.string.ac_verify_email_login_page));
            } else {
                AppUtils.trackScreen(getString(R.string.ac_verify_email_page));
            }
            // onResume schedules again right after this; with the same job id, that call replaces
            // this job.
            scheduleJob();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the screen last stored by onCreate, or creates a plain instance with new when none
     * is stored.
     */
    public static synchronized VerifyEmailActivity getInstance() {
        if (instance == null) {
            instance = new VerifyEmailActivity();
        }
        return instance;
    }

    /**
     * Puts the access token and a device type marker in the job extras: "N" on API 24 and above,
     * an empty string below. From API 24 the job runs once after at least 15 ms; below that it
     * repeats every 5000 ms and also requires charging and an idle device.
     */
    private void scheduleJob() {
        try {
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putString(getString(R.string.key_accessToken), userData.getString(getString(R.string.key_accessToken)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                persistableBundle.putString(getString(R.string.key_device_type), "N");
                jobInfo = new JobInfo.Builder(jobId, new ComponentName(this, EmailVerificationJobScheduler.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(15)
                        .setExtras(persistableBundle)
                        .build();
            } else {
                persistableBundle.putString(getString(R.string.key_device_type), "");
                jobInfo = new JobInfo.Builder(jobId, new ComponentName(this, EmailVerificationJobScheduler.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setRequiresCharging(true)
                        .setRequiresDeviceIdle(true)
                        .setPeriodic(5000)
                        .setExtras(persistableBundle)
                        .build();
            }
            jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // Offline, nothing is scheduled until the next onResume or a successful resend.
            if (AppUtils.isNetworkAvailable(activity)) {
                jobScheduler.schedule(jobInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only acts on API 24 and above, where it replaces the pending job with one that waits at
     * least 20000 ms (20 s). Below API 24 it does nothing.
     */
    public void scheduleDelayedJob() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PersistableBundle persistableBundle = new PersistableBundle();
                persistableBundle.putString(getString(R.string.key_accessToken), userData.getString(getString(R.string.key_accessToken)));
                persistableBundle.putString(getString(R.string.key_device_type), "N");
                jobInfo = new JobInfo.Builder(jobId, new ComponentName(this, EmailVerificationJobScheduler.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(20000)
                        .setExtras(persistableBundle)
                        .build();
                jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                if (AppUtils.isNetworkAvailable(activity)) {
                    jobScheduler.schedule(jobInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void initViews() {
        try {
            finishButton = (Button) findViewById(R.id.laugh_button);
            closeIcon = (ImageView) findViewById(R.id.close_icon);
            resendButton = (Button) findViewById(R.id.resendLbl);
            resendSuccessLabel = (TextView) findViewById(R.id.resendSuccessLbl);
            verifyMailLayout = (LinearLayout) findViewById(R.id.verify_mail_layout);
            verifiedLayout = (LinearLayout) findViewById(R.id.verified_layout);
            welcomeName = (TextView) findViewById(R.id.welcome_name);
            TextView header = (TextView) findViewById(R.id.verify_mail_lbl);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.account_email_confirmation));
            // The back arrow appears only when the incoming flag is true; otherwise the toolbar
            // has no navigation icon.
            if (isBackEnabled) {
                toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isShown needs the layout and all its parents to be visible, so the
                        // confirmed page is tracked only when that view is actually displayed.
                        if (verifiedLayout.isShown()) {
                            AppUtils.trackScreen(getString(R.string.ac_verify_email_confirmed_page));
                        }
                        // Back goes to ChangeEmailActivity and closes this screen.
                        Intent intent = new Intent(VerifyEmailActivity.this, ChangeEmailActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            AppUtils.setTextColorRes(activity, resendSuccessLabel, android.R.color.holo_green_dark);

            // The listeners read buttonProgressBar only when clicked, so binding it a few lines
            // later is in time.
            setupClickListeners();
            resendSuccessLabel.setVisibility(View.GONE);

            buttonProgressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
            buttonProgressBar.setVisibility(View.GONE);
            // The email is wrapped in bold tags between two string resources, giving for example
            // "msg1<b> email</b> msg2". Login and registration use different resource pairs.
            if (isFromLogin) {
                // From API 24 fromHtml takes a mode flag; the one-argument form is used below that
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    header.setText(Html.fromHtml(getString(R.string.email_confirm_login_1) + "<b> " + email + "</b> " + getString(R.string.email_confirm_login_2), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    header.setText(Html.fromHtml(getString(R.string.email_confirm_login_1) + "<b> " + email + "</b> " + getString(R.string.email_confirm_login_2)));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    header.setText(Html.fromHtml(getString(R.string.email_confirm_msg1) + "<b> " + email + "</b> " + getString(R.string.email_confirm_msg2), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    header.setText(Html.fromHtml(getString(R.string.email_confirm_msg1) + "<b> " + email + "</b> " + getString(R.string.email_confirm_msg2)));
                }
            }

            if (!AppUtils.isNetworkAvailable(VerifyEmailActivity.this)) {
                noInternetLabel.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                AppUtils.showNoInternetLabel(VerifyEmailActivity.this, noInternetLabel);
            } else {
                noInternetLabel.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupClickListeners() {
        try {
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once to block double taps; every branch below turns it back on.
                    finishButton.setEnabled(false);
                    if (!(AppUtils.isNetworkAvailable(VerifyEmailActivity.this))) {
                        finishButton.setEnabled(true);
                        noInternetLabel.setVisibility(View.VISIBLE);
                        AppUtils.showNoInternetLabel(VerifyEmailActivity.this, noInternetLabel);
                    } else if (profileModel != null) {
                        finishButton.setText("");
                        buttonProgressBar.setVisibility(View.VISIBLE);
                        // All six local tables are cleared before the new login is saved, so no
                        // earlier account's rows remain.
                        SupportDatabase.getInstance().clearTable(getResources().getString(R.string.Db_Login_Table));
                        SupportDatabase.getInstance().clearTable(getResources().getString(R.string.Db_Profile_Table));
                        SupportDatabase.getInstance().clearTable(getResources().getString(R.string.Db_Product_Table));
                        SupportDatabase.getInstance().clearTable(getResources().getString(R.string.Db_Product_RMA_Table));
                        SupportDatabase.getInstance().clearTable(getResources().getString(R.string.Db_MyTickets_Table));
                        SupportDatabase.getInstance().clearTable(getResources().getString(R.string.Db_Product_Contract_Table));
                        // Only the emailConfirmed flag, access token and customer id come from
                        // real data; the other fields are zero or empty.
                        CustomerLoginResponse customerLoginResponse = new CustomerLoginResponse(0, Boolean.parseBoolean(profileModel.getData().getEmailConfirmed()), "", 0, accessToken, profileModel.getData().getCustomer_ID(), "");
                        finishButton.setEnabled(true);
                        finishButton.setText(getString(R.string.finish_launch));
                        buttonProgressBar.setVisibility(View.GONE);
                        if (customerLoginResponse.getEmailConfirmed()) {
                            SupportDatabase.getInstance().saveLogin(customerLoginResponse, email);
                            // The customer id and email are copied back from the login record just
                            // saved, so the stored profile matches it.
                            profileModel.getData().setCustomer_ID(String.valueOf(SupportDatabase.getInstance().getLogin().getXcloud_id()));
                            profileModel.getData().setEmail(SupportDatabase.getInstance().getLogin().getEmail());
                            SupportDatabase.getInstance().saveProfile(profileModel.getData());
                            Intent landing = new Intent(VerifyEmailActivity.this, LandingActivity.class);
                            // Clearing the task means back from the landing screen cannot return
                            // to the registration or verification screens.
                            landing.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(landing);
                            AppUtils.trackEvent(getString(R.string.ac_verify_email_finish_launch_event));
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.key_accessToken), accessToken);
                            bundle.putString(getString(R.string.key_email), email);
                            Intent intent = new Intent(VerifyEmailActivity.this, VerifyEmailActivity.class);
                            intent.putExtra(getString(R.string.USERDATA_INTENT), bundle);
                            startActivity(intent);
                        }
                    } else {
                        // No profile has arrived yet, so the tap only restores the button.
                        finishButton.setEnabled(true);
                    }
                }
            });

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent login = new Intent(activity, LoginActivity.class);
                    // Starts login in a cleared task, leaving no registration screens behind it.
                    login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(login);
                    finish();
                }
            });

            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendButton.setEnabled(false);
                    AppUtils.trackEvent(getString(R.string.ac_verify_email_resend_event));
                    resendButton.setText(getString(R.string.email_resend));
                    resendButton.setTextColor(ContextCompat.getColor(VerifyEmailActivity.this, R.color.registration_title_bar_text_color));
                    resendButton.setEnabled(false);
                    resendButton.setBackgroundColor(ContextCompat.getColor(VerifyEmailActivity.this, R.color.brandGray));
                    // Online: starts the 5 s button restore, cancels polling so no job runs during
                    // the request, hides the old success label and then requests the email.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        enableResendAfterDelay(resendButton);
                        Log.d("Job service", "stop");
                        progressBar.setVisibility(View.VISIBLE);
                        // cancelAll removes every job this app has scheduled, not only id 0.
                        jobScheduler.cancelAll();
                        setResendSuccessHidden(true);
                        resendVerificationEmail();
                    } else {
                        // Offline, the button is enabled again at once and no restore timer is
                        // started.
                        resendButton.setEnabled(true);
                        setResendSuccessHidden(true);
                        noInternetLabel.setVisibility(View.VISIBLE);
                        AppUtils.showNoInternetLabel(activity, noInternetLabel);
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Hides the resend success label when true, shows it when false
    private void setResendSuccessHidden(boolean hidden) {
        if (hidden) {
            resendSuccessLabel.setVisibility(View.GONE);
        } else {
            resendSuccessLabel.setVisibility(View.VISIBLE);
        }
    }


    private void resendVerificationEmail() {
        try {
            // The network is checked again because the button handler's check and this request are
            // separate steps.
            if (AppUtils.isNetworkAvailable(VerifyEmailActivity.this)) {
                buttonProgressBar.setVisibility(View.VISIBLE);
                final RequestConfirmationEmailTask confirmationTask = new RequestConfirmationEmailTask(accessToken);
                confirmationTask.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        resendButton.setEnabled(true);
                        buttonProgressBar.setVisibility(View.GONE);
                        if (result != null) {
                            confirmationModel = (BaseModel<ConfirmationEmailModel>) result;
                            if (confirmationModel.getMeta() != null) {
                                // A successful resend shows the success label and restarts
                                // polling.
                                if (confirmationModel.getMeta().getMessage() == null && confirmationModel.getMeta().getCode().equalsIgnoreCase("200")) {
                                    setResendSuccessHidden(false);
                                    scheduleJob();
                                } else if (confirmationModel.getMeta().getError().equalsIgnoreCase("9009")) {
                                    scheduleJob();
                                } else {
                                    setResendSuccessHidden(true);
                                    showToast(confirmationModel.getMeta().getMessage());
                                }
                            }
                        } else {
                            // A null result means no response was parsed, so a generic retry
                            // message is shown.
                            showToast(getString(R.string.err_try_again));
                        }
                        // Clearing the callback drops the task's hold on this screen.
                        confirmationTask.setCallback(null);
                    }
                });
                confirmationTask.execute();
            } else {
                noInternetLabel.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetLabel(activity, noInternetLabel);
            }

        } catch (Exception ex) {
            Log.d("catch", "" + ex);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and by default finishes this screen; the code below then
        // picks the next screen.
        super.onBackPressed();
        try {
            if (verifiedLayout.isShown()) {
                AppUtils.trackScreen(getString(R.string.ac_verify_email_confirmed_page));
            }
            if (isBackEnabled) {
                Intent intent = new Intent(VerifyEmailActivity.this, ChangeEmailActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Without back enabled, the account type screen opens in a cleared task in place
                // of the previous screen.
                Intent accountType = new Intent(activity, AccountTypeActivity.class);
                accountType.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(accountType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (jobScheduler != null) {
            jobScheduler.cancelAll();
        }
    }

    @Override
    protected void onPause() {
        // Cancelling here as well as in onStop stops polling as soon as the screen leaves the
        // foreground.
        super.onPause();
        if (jobScheduler != null) {
            jobScheduler.cancelAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the cancels in onPause and onStop, so polling restarts each time the screen
        // returns to the foreground.
        scheduleJob();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here. If this copy started a new one
        // at the finish button, the newer copy has already stored itself in its own onCreate and
        // stays stored.
        if (instance == this) {
            instance = null;
        }
        if (jobScheduler != null) {
            jobScheduler.cancelAll();
        }
    }

    /**
     * Stores every non-null result, even one with no data. The layout switches only when
     * emailConfirmed parses as true, and the welcome text becomes the welcome label, first name
     * and last name joined by spaces.
     */
    public AsyncCallbacks.SerializableCallback profileCallback = new AsyncCallbacks.SerializableCallback() {
        @Override
        public void onResult(Object object) {
            if (object != null) {
                try {
                    profileModel = (BaseModel<CustomerProfile>) object;
                    if (profileModel.getData() != null) {
                        if (Boolean.parseBoolean(profileModel.getData().getEmailConfirmed())) {
                            welcomeName.setText(getString(R.string.welcome_lbl) + " " + profileModel.getData().getFirst_Name() + " " + profileModel.getData().getLast_Name());
                            verifiedLayout.setVisibility(View.VISIBLE);
                            verifyMailLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    };

    /*
        Method to restore the resend button five seconds after a resend was requested.
     */
    private void enableResendAfterDelay(final Button resendButton) {
        try {
            // A Handler created with no arguments posts to the calling thread's looper, here the
            // main thread of the click handler, so the view updates run on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Restores the ripple background, resend text, white text colour and enabled
                    // state that the click handler changed.
                    resendButton.setBackground(getDrawable(R.drawable.ripple_blue));
                    resendButton.setText(getString(R.string.resend));
                    VerifyEmailActivity.this.resendButton.setTextColor(ContextCompat.getColor(VerifyEmailActivity.this, R.color.white));
                    resendButton.setEnabled(true);
                }
            }, 5000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
