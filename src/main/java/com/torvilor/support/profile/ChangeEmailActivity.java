/*
 * Lets a user change the account's e-mail address after confirming it with the current password.
 * onCreate wires the toolbar arrow and the change button. validateInputs checks both fields and
 * the network, and changeEmail then runs a ChangeEmailTask. Its callback either opens
 * VerifyEmailActivity with the new address or shows the server's error. While a request runs, the
 * button is disabled with its label cleared, the progress bar is shown and both fields are locked.
 * The callback undoes all of this before it reads the result, and the visible progress bar makes
 * validateInputs refuse a second tap.
 */
package com.torvilor.support.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.ChangeEmailTask;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerRegistration;
import com.torvilor.support.models.ValidationErrorItem;
import com.torvilor.support.registration.VerifyEmailActivity;

/**
 * @file ChangeEmailActivity.
 * @brief This class manages the UI operations for changing the account email.
 * @see The current password confirms the change. The new address must then be confirmed in
 * VerifyEmailActivity, whose back arrow returns here.
 */

public class ChangeEmailActivity extends BaseActivity {

    private EditText emailEditText, passwordEditText;
    private TextInputLayout emailLayout, passwordLayout;
    private Button changeButton;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView noInternetLabel;
    /**
     * Kept so the anonymous listeners and the task callback can pass the activity as a Context,
     * where this would mean the listener or callback object itself.
     */
    private AppCompatActivity activity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_change_email);
            // Must run before the listeners below are set, because it fills the toolbar and button
            // fields they are attached to.
            initViews();

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInputs()) {
                        // Disabled before the request starts so a second tap cannot queue another
                        // change; the task callback, or the catch in changeEmail, turns it back
                        // on.
                        changeButton.setEnabled(false);
                        changeEmail(passwordEditText.getText().toString().trim(),
                                emailEditText.getText().toString().trim());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************
     * Helper Methods.
     ******************************/

    /**
     * Method to initialize the toolbar and the views of the layout
     */
    private void initViews() {
        try {
            emailEditText = (EditText) findViewById(R.id.new_email_edit_text);
            passwordEditText = (EditText) findViewById(R.id.current_password_edit_text);
            emailLayout = (TextInputLayout) findViewById(R.id.new_email_layout);
            passwordLayout = (TextInputLayout) findViewById(R.id.current_password_layout);
            changeButton = (Button) findViewById(R.id.change_email_button);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            // Hidden until validateInputs finds no network.
            noInternetLabel.setVisibility(View.GONE);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setTitle(getString(R.string.change_email_title));
            progressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
            // Starts hidden; its visibility is the busy flag that validateInputs and the task
            // callback read.
            progressBar.setVisibility(View.GONE);
            AppUtils.setupPasswordToggle(passwordEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to validate user input
     *
     * @return Flag specifies validation success or fail
     */
    private boolean validateInputs() {
        // Every check runs even after one has failed, so all field errors and the no-network label
        // show together; e.g. a blank address and a blank password give two errors and a false
        // result.
        boolean dataEntered = true;
        try {
            // If progress bar is shown then return
            if (progressBar.isShown())
                return false;

            String email = emailEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            // Check for an empty or invalid email address
            if (email.length() == 0) {
                attachErrorClearer(emailLayout, emailEditText);
                setInputError(emailLayout, true, getString(R.string.err_email_blank));
                dataEntered = false;
            } else if (!AppUtils.isValidEmail(email)) {
                attachErrorClearer(emailLayout, emailEditText);
                setInputError(emailLayout, true, getString(R.string.err_email_invalid));
                dataEntered = false;
            }
            // Check for an empty password
            if (password.length() == 0) {
                attachErrorClearer(passwordLayout, passwordEditText);
                setInputError(passwordLayout, true, getString(R.string.err_pwd_length));
                dataEntered = false;
            }
            // Checked after the fields and independently of them, so valid input without a
            // connection still returns false and nothing is sent.
            if (!AppUtils.isNetworkAvailable(activity)) {
                noInternetLabel.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetLabel(activity, noInternetLabel);
                dataEntered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataEntered;
    }

    /**
     * Sends the change. On success the new address goes to VerifyEmailActivity with the access
     * token of the answer, and the back flag "true" so its back arrow returns to this screen.
     */
    private void changeEmail(String password, final String email) {
        try {
            // The label is cleared while the progress bar shows; the callback restores it from the
            // string resource.
            changeButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
            setInputsEnabled(false);
            // The address is final so the callback can put it into the bundle for the confirmation
            // screen.
            final ChangeEmailTask task = new ChangeEmailTask(password, email);
            // The callback is attached before execute, so no result can arrive without a handler.
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    // The busy state is undone before the result is examined, so the screen is
                    // usable again whichever branch below runs.
                    changeButton.setEnabled(true);
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    changeButton.setText(getString(R.string.change_email_button));
                    setInputsEnabled(true);
                    if (result != null) {
                        // Unchecked cast: the result is expected to be the registration model
                        // carrying a meta block and the data with the access token.
                        BaseModel<CustomerRegistration> model = (BaseModel<CustomerRegistration>) result;
                        if (model.getMeta() != null) {
                            // Success needs both a null message and code "200", compared ignoring
                            // case; e.g. code "200" with a message set is treated as a failure,
                            // and the first validation error or that message is shown.
                            if (model.getMeta().getMessage() == null && model.getMeta().getCode().equalsIgnoreCase("200")) {
                                Bundle userData = new Bundle();
                                userData.putString(getString(R.string.key_accessToken), model.getData().getAccessToken());
                                userData.putString(getString(R.string.key_email), email);
                                userData.putString(getString(R.string.key_isback_enable), "true");
                                startActivity(new Intent(activity, VerifyEmailActivity.class).putExtra(getString(R.string.USERDATA_INTENT), userData));
                                finish();
                            } else if (model.getMeta().getValidationErrors() != null && model.getMeta().getValidationErrors().getItems() != null && model.getMeta().getValidationErrors().getItems().size() > 0) {
                                // Only the first validation error is shown. With no validation
                                // errors, the meta message is shown instead.
                                showToast(((ValidationErrorItem) model.getMeta().getValidationErrors().getItems().get(0)).getMessage());
                            } else {
                                showToast(model.getMeta().getMessage());
                            }
                        } else {
                            // An answer without a meta block is treated like no answer at all.
                            showToast(getString(R.string.err_try_again));
                        }
                    } else {
                        showToast(getString(R.string.err_try_again));
                    }
                    // The callback is dropped after its single use.
                    task.setCallback(null);
                }
            });
            task.execute();
        } catch (Exception e) {
            changeButton.setEnabled(true);
            if (progressBar.isShown())
                progressBar.setVisibility(View.GONE);
            // The exception is only logged here; no toast is shown.
            Log.d("Exception", "" + e.getMessage());
        }
    }

    /**
     * Locks or unlocks both fields together; called just before each request and again when its
     * result comes in.
     */
    private void setInputsEnabled(boolean enable) {
        emailEditText.setEnabled(enable);
        passwordEditText.setEnabled(enable);
    }
}
