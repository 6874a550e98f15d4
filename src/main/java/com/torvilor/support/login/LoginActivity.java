package com.torvilor.support.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.torvilor.support.asyncTask.GetProfileTask;
import com.torvilor.support.asyncTask.LoginTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerLoginResponse;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.registration.VerifyEmailActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @file LoginActivity.
 * @brief This class manages the UI operations for Login process.
 * @see Validates Email and Password supplied by user.
 * On successful Login navigates to LandingActivity.
 */

public class LoginActivity extends BaseActivity {

    private EditText emailEditText, passwordEditText;
    private Button loginButton;
    private TextView forgotPasswordLabel;
    private TextInputLayout emailLayout, passwordLayout;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView noInternetLabel;
    private AppCompatActivity activity = this;
    private Map<Object, String> pendingData = new LinkedHashMap<>();
    private int requestCode = 11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login_mtrl);
            initViews();

            AppUtils.trackScreen(this.getString(R.string.ac_sign_in_page));

            if (getIntent() != null && getIntent().hasExtra(getString(R.string.key_email))) {
                emailEditText.setText(getIntent().getStringExtra(getString(R.string.key_email)));
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (SupportDatabase.getInstance().getRowCount(getResources().getString(R.string.Db_Login_Table)) > 0) {
                loginButton.setText("");
                progressBar.setVisibility(View.GONE);
                restoreSession();
            }
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInputs()) {
                        loginButton.setEnabled(false);
                        AppUtils.trackEvent(LoginActivity.this.getString(R.string.ac_sign_in_submit_event));

                        login(emailEditText.getText().toString().trim(),
                                passwordEditText.getText().toString().trim());
                    }
                }
            });
            forgotPasswordLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(LoginActivity.this.getString(R.string.ac_sign_in_forgot_event));
                    startActivity(new Intent(activity, ForgotPasswordActivity.class));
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
     * Method to initialize the toolbar and displaying the layout
     */
    private void initViews() {
        try {
            emailEditText = (EditText) findViewById(R.id.email_edit_text);
            passwordEditText = (EditText) findViewById(R.id.password_edit_text);
            loginButton = (Button) findViewById(R.id.login_button);
            forgotPasswordLabel = (TextView) findViewById(R.id.forgot_pwd_txt);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            emailLayout = (TextInputLayout) findViewById(R.id.email_layout);
            passwordLayout = (TextInputLayout) findViewById(R.id.password_layout);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setTitle(getString(R.string.login_label));
            progressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
            progressBar.setVisibility(View.GONE);
            AppUtils.setupPasswordToggle(passwordEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to validate user nput
     *
     * @return validation input value
     */
    private boolean validateInputs() {
        boolean dataEntered = true;
        try {
            // If progress bar is shown then return
            if (progressBar.isShown())
                return false;

            String username = emailEditText.getText().toString().trim();

            String password = passwordEditText.getText().toString().trim();
            // Check for an Invalid email address
            if (!AppUtils.isValidEmail(username)) {
                attachErrorClearer(emailLayout, emailEditText);
                setInputError(emailLayout, true, getString(R.string.err_email_invalid));
                dataEntered = false;
            }
            // Check for an empty username
            if (username.length() == 0) {
                attachErrorClearer(emailLayout, emailEditText);
                setInputError(emailLayout, true, getString(R.string.err_email_blank));
                dataEntered = false;
            }
            // Check for an empty password
            if (password.length() == 0) {
                attachErrorClearer(passwordLayout, passwordEditText);
                setInputError(passwordLayout, true, getString(R.string.err_pwd_length));
                dataEntered = false;
            }
            if (!AppUtils.isNetworkAvailable(activity)) {
                noInternetLabel.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetLabel(activity, noInternetLabel);
            } else {
                return dataEntered;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void login(final String email, final String password) {
        try {
            loginButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
            setInputsEnabled(false);
            final LoginTask task = new LoginTask(email, password);
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    loginButton.setEnabled(true);
                    if (result != null) {
                        final BaseModel model = (BaseModel) result;
                        if (model.getMeta() != null) {
                            if (model.getMeta().getMessage() == null && model.getMeta().getCode().equalsIgnoreCase("200")) {
                                if (((CustomerLoginResponse) model.getData()).getEmailConfirmed()) {
                                    completeLogin(model, email);
                                } else {
                                    Bundle userData = new Bundle();
                                    userData.putString(getString(R.string.key_accessToken), ((CustomerLoginResponse) model.getData()).getSessionID());
                                    userData.putString(getString(R.string.key_email), email);
                                    userData.putBoolean(getString(R.string.key_is_from_login), true);
                                    progressBar.setVisibility(View.GONE);
                                    loginButton.setText(getString(R.string.sign_in));
                                    setInputsEnabled(true);
                                    userData.putString(getString(R.string.key_isback_enable), "false");
                                    startActivity(new Intent(LoginActivity.this, VerifyEmailActivity.class).putExtra(getString(R.string.USERDATA_INTENT), userData));
                                }
                            } else {
                                showToast(model.getMeta().getMessage());
                                if (progressBar.getVisibility() == View.VISIBLE)
                                    progressBar.setVisibility(View.GONE);

                                loginButton.setText(getString(R.string.sign_in));
                                loginButton.setEnabled(true);
                                setInputsEnabled(true);

                            }
                        } else {
                            if (progressBar.getVisibility() == View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                            loginButton.setText(getString(R.string.sign_in));
                            setInputsEnabled(true);
                            loginButton.setEnabled(true);
                        }
                    } else {
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                        loginButton.setText(getString(R.string.sign_in));
                        setInputsEnabled(true);
                        loginButton.setEnabled(true);
                    }
                    task.setCallback(null);
                }
            });
            task.execute();
        } catch (Exception e) {
            loginButton.setEnabled(true);
            if (progressBar.isShown())
                progressBar.setVisibility(View.GONE);
            Log.d("Exception", e.getMessage());
        }

    }

    private void setInputsEnabled(boolean enable) {
        emailEditText.setEnabled(enable);
        passwordEditText.setEnabled(enable);
        forgotPasswordLabel.setEnabled(enable);
    }

    private void completeLogin(final BaseModel<CustomerLoginResponse> loginModel, final String email) {
        try {

            if (AppUtils.isNetworkAvailable(activity)) {
                progressBar.setVisibility(View.VISIBLE);
                final GetProfileTask profileTask = new GetProfileTask(loginModel.getData().getSessionID());
                profileTask.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        if (result != null) {
                            BaseModel model = (BaseModel) result;
                            if (model.getMeta() != null && model.getMeta().getCode().equalsIgnoreCase("200")) {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                loginModel.getData().setCustomerID(0);
                                SupportDatabase.getInstance().saveLogin(loginModel.getData(), email);
                                ((CustomerProfile) model.getData()).setCustomer_ID(String.valueOf(SupportDatabase.getInstance().getLogin().getXcloud_id()));
                                ((CustomerProfile) model.getData()).setEmail(SupportDatabase.getInstance().getLogin().getEmail());
                                if (Boolean.parseBoolean(((CustomerProfile) model.getData()).getEmailConfirmed())) {
                                    SupportDatabase.getInstance().saveProfile(((CustomerProfile) model.getData()));
                                }
                                startActivity(new Intent(LoginActivity.this, LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            } else {
                                if (model.getMeta() != null)
                                    showToast(model.getMeta().getMessage());
                                if (progressBar.getVisibility() == View.VISIBLE)
                                    progressBar.setVisibility(View.GONE);
                                loginButton.setText(getString(R.string.sign_in));
                                setInputsEnabled(true);

                            }
                        } else {
                            if (progressBar.getVisibility() == View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                            loginButton.setText(getString(R.string.sign_in));
                            setInputsEnabled(true);
                        }
                        profileTask.setCallback(null);
                    }
                });
                profileTask.execute();
            } else {
                showToast(getString(R.string.no_internet));
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                loginButton.setText(getString(R.string.sign_in));
                setInputsEnabled(true);
            }
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }

    private void restoreSession() {
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                progressBar.setVisibility(View.VISIBLE);
                final GetProfileTask profileTask = new GetProfileTask(SupportDatabase.getInstance().getLogin().getSessionID());
                profileTask.setCallback(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (result != null) {
                            loginButton.setText(getString(R.string.sign_in));
                            BaseModel model = (BaseModel) result;
                            if (model.getMeta() != null && model.getMeta().getCode().equalsIgnoreCase("200")) {
                                if (Boolean.parseBoolean(((CustomerProfile) model.getData()).getEmailConfirmed())) {
                                    startActivity(new Intent(activity, LandingActivity.class));
                                    finish();
                                } else {
                                    Bundle userData = new Bundle();
                                    userData.putString(getString(R.string.key_accessToken), SupportDatabase.getInstance().getLogin().getSessionID());
                                    userData.putString(getString(R.string.key_email), SupportDatabase.getInstance().getLogin().getEmail());
                                    userData.putString(getString(R.string.key_isback_enable), "false");
                                    startActivity(new Intent(activity, VerifyEmailActivity.class).putExtra(getString(R.string.USERDATA_INTENT), userData));
                                }
                            } else {
                                if (model.getMeta() != null)
                                    showToast(model.getMeta().getMessage());
                            }
                        } else {
                            loginButton.setText(getString(R.string.sign_in));
                        }
                        profileTask.setCallback(null);
                    }
                });
                profileTask.execute();
            } else {
                showToast(getString(R.string.no_internet));
                loginButton.setText(getString(R.string.sign_in));
            }
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }
    }
}
