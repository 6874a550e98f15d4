package com.torvilor.support.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.ForgotPasswordTask;

/**
 * @file ForgotPasswordActivity.
 * @brief This class manages the UI operations for ForgotPassword process.
 */

public class ForgotPasswordActivity extends BaseActivity {

    private EditText emailEditText;
    private TextInputLayout emailLayout;
    private Button sendButton;
    private Button backToSignInButton;
    private Toolbar toolbar;
    private LinearLayout inputLayout, messageLayout;
    private TextView noInternetLabel;
    private ProgressBar progressBar;
    private AppCompatActivity activity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_forgot_password);
            initViews();

            AppUtils.trackScreen(this.getString(R.string.ac_forgot_password_page));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setTitle(getString(R.string.forgot_pwd_label));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        sendButton.setEnabled(false);
                        AppUtils.trackEvent(ForgotPasswordActivity.this.getString(R.string.ac_forgot_password_submit_event));
                        submitRequest();
                    }
                }
            });
            backToSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**********************
     * Helper Methods.
     **************************/

    /**
     * Method to initialize the toolbar and displaying the layout
     */
    private void initViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            emailEditText = (EditText) findViewById(R.id.email_edit_text);
            emailLayout = (TextInputLayout) findViewById(R.id.email_layout);
            sendButton = (Button) findViewById(R.id.send_button);
            backToSignInButton = (Button) findViewById(R.id.back_to_sign_in_button);
            inputLayout = (LinearLayout) findViewById(R.id.input_layout);
            messageLayout = (LinearLayout) findViewById(R.id.msg_layout);
            progressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to initiate forgotPassord
     */
    private void submitRequest() {
        try {
            sendButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
            emailEditText.setEnabled(false);
            final ForgotPasswordTask task = new ForgotPasswordTask(emailEditText.getText().toString().trim());
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    sendButton.setEnabled(true);
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        sendButton.setText(getString(R.string.submit));
                        emailEditText.setEnabled(true);
                    }
                    if (result != null) {
                        Log.d("Response", "Code : " + result);
                        String code = (String) result;
                        if (code.equalsIgnoreCase("0")) {
                            inputLayout.setVisibility(View.GONE);
                            messageLayout.setVisibility(View.VISIBLE);
                        } else {
                            inputLayout.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.GONE);
                            AppUtils.showToast(activity, code, 0);
                        }
                    } else {
                        AppUtils.showToast(activity, getString(R.string.err_try_again), 0);
                    }
                    task.setCallback(null);
                }
            });
            task.execute();
        } catch (Exception e) {
            sendButton.setEnabled(true);
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }

    /**
     * Method to validate user input
     *
     * @return Flag specifies validation sucess or fail
     */
    private boolean validateInput() {
        boolean dataEntered = true;

        try {
            // If progress bar is shown then return
            if (progressBar.isShown())
                return false;

            String username = emailEditText.getText().toString().trim();
            // Check for an empty username
            if (username.length() == 0) {
                attachErrorClearer(emailLayout, emailEditText);
                setInputError(emailLayout, true, getString(R.string.err_email_blank));
                dataEntered = false;
            } else if (!AppUtils.isValidEmail(username)) {
                attachErrorClearer(emailLayout, emailEditText);
                setInputError(emailLayout, true, getString(R.string.err_email_invalid));

                dataEntered = false;
            } else if (!AppUtils.isNetworkAvailable(activity)) {
                noInternetLabel.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetLabel(activity, noInternetLabel);
                dataEntered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataEntered;
    }


}
