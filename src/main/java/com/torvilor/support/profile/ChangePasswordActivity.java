/*
 * Lets a user change the account password by entering the current password and the new one twice.
 * onCreate wires the toolbar arrow and the change button. validateInputs runs every field rule
 * plus the network check, and changePassword runs a ChangePasswordTask whose Meta result either
 * closes the screen with a confirmation toast or shows the server's first validation error or
 * message. While a request runs, the button is disabled with its label cleared, the progress bar
 * is shown and all three fields are locked. The callback undoes this before it reads the result,
 * and the visible progress bar makes validateInputs refuse a second tap.
 */
package com.torvilor.support.profile;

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
import com.torvilor.support.asyncTask.ChangePasswordTask;
import com.torvilor.support.models.Meta;
import com.torvilor.support.models.ValidationErrorItem;

/**
 * @file ChangePasswordActivity.
 * @brief This class manages the UI operations for changing the account password.
 * @see The new password must pass the same rules as at registration. The server's error is
 * shown when it refuses the change.
 */

public class ChangePasswordActivity extends BaseActivity {

    private EditText currentPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private TextInputLayout currentPasswordLayout, newPasswordLayout, confirmPasswordLayout;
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
            setContentView(R.layout.activity_change_password);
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
                        // change; the task callback, or the catch in changePassword, turns it back
                        // on.
                        changeButton.setEnabled(false);
                        // Only the current and the new password are sent; the confirmation field
                        // has already served its purpose in validateInputs. Both are trimmed as
                        // they were when checked.
                        changePassword(currentPasswordEdit.getText().toString().trim(),
                                newPasswordEdit.getText().toString().trim());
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
            currentPasswordEdit = (EditText) findViewById(R.id.current_password_edit_text);
            newPasswordEdit = (EditText) findViewById(R.id.new_password_edit_text);
            confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit_text);
            currentPasswordLayout = (TextInputLayout) findViewById(R.id.current_password_layout);
            newPasswordLayout = (TextInputLayout) findViewById(R.id.new_password_layout);
            confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirm_password_layout);
            changeButton = (Button) findViewById(R.id.change_password_button);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setTitle(getString(R.string.change_password_title));
            progressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
            // Starts hidden; its visibility is the busy flag that validateInputs and the task
            // callback read.
            progressBar.setVisibility(View.GONE);

            // Method to hide and show password on click
            AppUtils.setupPasswordToggle(currentPasswordEdit);
            AppUtils.setupPasswordToggle(newPasswordEdit);
            AppUtils.setupPasswordToggle(confirmPasswordEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to validate user input. Every field shows its error at once.
     *
     * @return Flag specifies validation success or fail
     */
    private boolean validateInputs() {
        // Every rule runs even after one has failed, so each field shows its own error at the same
        // time; e.g. a blank current password plus a mismatched confirmation gives two errors and
        // a false result.
        boolean dataEntered = true;
        try {
            // If progress bar is shown then return
            if (progressBar.isShown())
                return false;

            String current = currentPasswordEdit.getText().toString().trim();
            String password = newPasswordEdit.getText().toString().trim();
            String confPass = confirmPasswordEdit.getText().toString().trim();

            // Check for an empty current password
            if (current.length() == 0) {
                attachErrorClearer(currentPasswordLayout, currentPasswordEdit);
                setInputError(currentPasswordLayout, true, getString(R.string.err_pwd_length));
                dataEntered = false;
            }

            // Check if the new password matches the requirement, as at registration
            for (int i = 0; i < 5; i++) {
                // The loop reads the first five entries of getPasswordPatterns() and assumes there
                // are at least that many. Every pattern that fails sets the same detail message,
                // so the message does not name the rule that was missed.
                if (!AppUtils.getPasswordPatterns()[i].matcher(password).matches()) {
                    attachErrorClearer(newPasswordLayout, newPasswordEdit);
                    setInputError(newPasswordLayout, true, getString(R.string.err_pwd_msg_detail_1));
                    dataEntered = false;
                }
            }
            // Runs after the pattern loop, so for an empty new password the "required" message is
            // the last one set on that field.
            if (password.length() == 0) {
                attachErrorClearer(newPasswordLayout, newPasswordEdit);
                setInputError(newPasswordLayout, true, getString(R.string.password_required));
                dataEntered = false;
            }

            if (confPass.length() == 0) {
                attachErrorClearer(confirmPasswordLayout, confirmPasswordEdit);
                setInputError(confirmPasswordLayout, true, getString(R.string.confirm_password_required));
                dataEntered = false;
            } else if (!password.equals(confPass)) {
                attachErrorClearer(confirmPasswordLayout, confirmPasswordEdit);
                setInputError(confirmPasswordLayout, true, getString(R.string.err_pwd_mismatch));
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
     * Sends the change. Success needs code "200" and a null message, as for the profile update;
     * then the screen closes. Otherwise the server's error is shown.
     */
    private void changePassword(String current, String password) {
        try {
            // The label is cleared while the progress bar shows; the callback restores it from the
            // string resource.
            changeButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
            setInputsEnabled(false);
            final ChangePasswordTask task = new ChangePasswordTask(current, password);
            // The callback is attached before execute, so no result can arrive without a handler.
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    // The busy state is undone before the result is examined, so the screen is
                    // usable again whichever branch below runs.
                    changeButton.setEnabled(true);
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    changeButton.setText(getString(R.string.change_password_button));
                    setInputsEnabled(true);
                    if (result != null) {
                        // This task's result is the Meta block itself, not a model that wraps it
                        // as the e-mail change's result does.
                        Meta meta = (Meta) result;
                        // e.g. code "200" with message null closes the screen after the toast,
                        // while code "200" with a message set falls to the error branch and shows
                        // that message or the first validation error.
                        if (meta.getCode().equalsIgnoreCase("200") && meta.getMessage() == null) {
                            showToast(getString(R.string.password_changed));
                            finish();
                        } else {
                            // Only the first validation error is shown. With no validation
                            // errors, the meta message is shown instead.
                            if (meta.getValidationErrors() != null && meta.getValidationErrors().getItems() != null && meta.getValidationErrors().getItems().size() > 0)
                                showToast(((ValidationErrorItem) meta.getValidationErrors().getItems().get(0)).getMessage());
                            else
                                showToast(meta.getMessage());
                        }
                    } else {
                        // No answer at all gets the generic retry message.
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
     * Locks or unlocks all three fields together; called just before each request and again when
     * its result comes in.
     */
    private void setInputsEnabled(boolean enable) {
        currentPasswordEdit.setEnabled(enable);
        newPasswordEdit.setEnabled(enable);
        confirmPasswordEdit.setEnabled(enable);
    }
}
