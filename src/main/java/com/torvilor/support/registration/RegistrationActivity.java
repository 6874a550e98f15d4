/*
 * Collects a new account's first and last name, email, password with confirmation, country and a
 * messaging opt-in, then checks the email before moving on to the terms screen. The country comes
 * from CountrySelection, which is started for a result with request code 1; onActivityResult
 * writes the choice into countryLabel. Pressing Next runs validateInputs, which marks every
 * failing field and refills the userData bundle. On success a CheckEmailTask runs while the button
 * is disabled and a progress bar is shown. A false result opens TermsActivity with userData. A
 * true result tints the email field and reveals a link to LoginActivity with the email filled in.
 */
package com.torvilor.support.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CheckEmailTask;
import com.torvilor.support.login.LoginActivity;

import java.util.List;

/**
 * Class for activity:- RegistrationActivity.java.
 *
 */
public class RegistrationActivity extends BaseActivity {

    private TextInputLayout firstNameLayout, lastNameLayout, passwordLayout, confirmPasswordLayout, emailLayout;
    private AppCompatActivity activity = this;
    private EditText firstNameEdit, lastNameEdit, emailEdit, passwordEdit, confirmPasswordEdit;
    private Button nextButton;
    private CheckBox optInCheckbox1, optInCheckbox2;
    private TextView countryLabel, tryLoginLink, noInternetLabel;
    private List<String> countryList;
    private TextView privacyLink;
    /**
     * Bundle handed to TermsActivity; created in onCreate, then cleared and refilled on each
     * validateInputs call.
     */
    private Bundle userData;
    private Toolbar toolbar;
    /**
     * Shown while the email check runs; validateInputs reads its visibility as a check in
     * progress.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_registration_mtrl);
            // Created before any click can reach validateInputs, which writes into it.
            userData = new Bundle();

            countryList = AppUtils.getCountryList(this, true);
            // initViews must run before the listeners below, which use the views it finds.
            initViews();
            AppUtils.trackScreen(getString(R.string.ac_customer_registration_page));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });

            countryLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(new Intent(activity, CountrySelection.class), 1);
                }
            });

            privacyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AppUtils.trackEvent(getString(R.string.ac_customer_registration_policy_event));
                    startActivity(new Intent(activity, PrivacyPolicyActivity.class));

                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (validateInputs()) {
                        // Call task to check if email ID already Exist in database
                        nextButton.setEnabled(false);
                        AppUtils.trackEvent(getString(R.string.ac_customer_registration_terms_event));
                        // The button text is cleared while the progress bar shows, and onResult
                        // restores it.
                        nextButton.setText("");
                        progressBar.setVisibility(View.VISIBLE);
                        // The trimmed email is the value checked.
                        final CheckEmailTask checkTask = new CheckEmailTask(emailEdit.getText().toString().trim());
                        checkTask.setListener(new AsyncCallbacks.Callback() {
                            @Override
                            public void onResult(final Object data) {
                                // Button and progress bar are restored for every result, including
                                // null.
                                nextButton.setEnabled(true);
                                nextButton.setText(getString(R.string.next));
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                // A null result changes nothing else. False leads to the terms
                                // screen with the collected data, and true is handled as an
                                // existing account.
                                if (data != null) {
                                    if (!(boolean) data) {
                                        // Navigate to terms and condition page to enable user to enter text.
                                        Intent intent = new Intent(activity, TermsActivity.class)
                                                .putExtra(getString(R.string.USERDATA_INTENT), userData)
                                                .putExtra(getString(R.string.IS_FROM_REGISTRATION), true);
                                        startActivity(intent);
                                    } else {
                                        // Show try login link
                                        emailEdit.getBackground().mutate().setColorFilter(ContextCompat.getColor(activity, R.color.error_color), PorterDuff.Mode.SRC_ATOP);
                                        tryLoginLink.setVisibility(View.VISIBLE);
                                        // Any later edit to the email hides the link again;
                                        // another watcher is added on each true result.
                                        emailEdit.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                                            }

                                            @Override
                                            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                                                tryLoginLink.setVisibility(View.GONE);

                                            }

                                            @Override
                                            public void afterTextChanged(final Editable s) {

                                            }
                                        });
                                    }
                                }
                                // The listener detaches itself once the first result has been
                                // handled.
                                checkTask.setListener(null);
                            }
                        });
                        // Runs asynchronously; onResult above handles the outcome.
                        checkTask.execute();
                    }

                }
            });
        } catch (final Exception ex) {
            // If setup threw, the button and progress bar are put back to their idle state.
            nextButton.setEnabled(true);
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
            ex.printStackTrace();
        }
    }

    /**
     * Method to initialize views.
     */
    private void initViews() {
        try {

            // Assign id's to the views
            firstNameEdit = (EditText) findViewById(R.id.first_name_edit_text);

            lastNameEdit = (EditText) findViewById(R.id.last_name_edit_text);

            emailEdit = (EditText) findViewById(R.id.email_edit_text);

            passwordEdit = (EditText) findViewById(R.id.password_edit_text);

            confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edittext);


            firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_layout);

            lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_layout);
            passwordLayout = (TextInputLayout) findViewById(R.id.password_layout);
            confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirm_password_layout);
            emailLayout = (TextInputLayout) findViewById(R.id.email_layout);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.account_registration));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            nextButton = (Button) findViewById(R.id.nextLbl);

            // Privacy policy link
            privacyLink = (TextView) findViewById(R.id.privacyBtn);

            countryLabel = (TextView) findViewById(R.id.country_label);

            // The label starts grey as a placeholder and turns black in onActivityResult once a
            // country is chosen.
            countryLabel.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray));

            tryLoginLink = (TextView) findViewById(R.id.try_login_link_lbl);
            // Hidden until an email check returns true.
            tryLoginLink.setVisibility(View.GONE);

            optInCheckbox1 = (CheckBox) findViewById(R.id.opt_in_msg_checkbox_1);

            optInCheckbox2 = (CheckBox) findViewById(R.id.opt_in_msg_checkbox_2);


            progressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
            progressBar.setVisibility(View.GONE);

            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            // Hidden until validateInputs finds no network.
            noInternetLabel.setVisibility(View.GONE);

            // Method to hide and show password on click
            AppUtils.setupPasswordToggle(passwordEdit);
            AppUtils.setupPasswordToggle(confirmPasswordEdit);

            // Make the sign-in part of the text a clickable link without underline
            String text = getString(R.string.try_sign_in_lbl);
            SpannableString ss = new SpannableString(text);
            // The resource text must contain "Click": the span runs from there to the end, and a
            // missing word gives index -1, which makes setSpan throw into the catch below.
            int start = text.indexOf("Click");
            int end = text.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(final View textView) {
                    // The trimmed email is passed to the login screen, and this activity closes.
                    startActivity(new Intent(activity, LoginActivity.class).putExtra(getString(R.string.key_email), emailEdit.getText().toString().trim()));
                    finish();
                }

                @Override
                public void updateDrawState(final TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tryLoginLink.setText(ss);
            // LinkMovementMethod is what lets the span receive taps.
            tryLoginLink.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Validates the form and collects the user data.
     *
     * @return boolean
     */
    private boolean validateInputs() {
        boolean isValid = false;
        try {
            // Each attempt starts by hiding the try-login link.
            tryLoginLink.setVisibility(View.GONE);
            isValid = true;

            // While a check is running the form is not validated again, so repeated taps do
            // nothing.
            if (progressBar.isShown()) {
                return false;
            } else {
                isValid = true;
            }
            // All values are trimmed, so whitespace-only input counts as empty and the stored
            // password has no outer spaces.
            String fname = firstNameEdit.getText().toString().trim();

            String lastname = lastNameEdit.getText().toString().trim();

            String email = emailEdit.getText().toString().trim();

            String password = passwordEdit.getText().toString().trim();

            String confPass = confirmPasswordEdit.getText().toString().trim();



            // Checks run without early return, so every failing field shows its error at once.
            if (fname.length() == 0) {
                attachErrorClearer(firstNameLayout, firstNameEdit);

                setInputError(firstNameLayout, true, getString(R.string.first_name_required));
                isValid = false;
            }

            if (lastname.length() == 0) {
                attachErrorClearer(lastNameLayout, lastNameEdit);

                setInputError(lastNameLayout, true, getString(R.string.last_name_required));
                isValid = false;
            }

            // Names are limited to 63 characters after trimming: 63 passes, 64 fails.
            if (fname.length() > 63) {
                attachErrorClearer(firstNameLayout, firstNameEdit);

                setInputError(firstNameLayout, true, getString(R.string.first_name_range));
                isValid = false;
            }

            if (lastname.length() > 63) {
                attachErrorClearer(lastNameLayout, lastNameEdit);

                setInputError(lastNameLayout, true, getString(R.string.last_name_range));
                isValid = false;
            }



            if (!AppUtils.isValidEmail(email)) {
                attachErrorClearer(emailLayout, emailEdit);

                setInputError(emailLayout, true, getString(R.string.err_email_invalid));
                isValid = false;
            }

            // Runs after the format check, so for an empty address the required message is the
            // last one set.
            if (email.length() == 0) {
                attachErrorClearer(emailLayout, emailEdit);

                setInputError(emailLayout, true, getString(R.string.email_required));
                isValid = false;
            }

            //Check if password format matches the requirement using regex validation
            if (!AppUtils.getPasswordPatterns()[0].matcher(password).matches()) {
                attachErrorClearer(passwordLayout, passwordEdit);
                setInputError(passwordLayout, true, getString(R.string.err_pwd_msg_detail_1));
                isValid = false;
            }
            if (!AppUtils.getPasswordPatterns()[1].matcher(password).matches()) {
                attachErrorClearer(passwordLayout, passwordEdit);
                setInputError(passwordLayout, true, getString(R.string.err_pwd_msg_detail_1));
                isValid = false;
            }
            if (!AppUtils.getPasswordPatterns()[2].matcher(password).matches()) {
                attachErrorClearer(passwordLayout, passwordEdit);
                setInputError(passwordLayout, true, getString(R.string.err_pwd_msg_detail_1));
                isValid = false;
            }
            if (!AppUtils.getPasswordPatterns()[3].matcher(password).matches()) {
                attachErrorClearer(passwordLayout, passwordEdit);
                setInputError(passwordLayout, true, getString(R.string.err_pwd_msg_detail_1));
                isValid = false;
            }
            if (!AppUtils.getPasswordPatterns()[4].matcher(password).matches()) {
                attachErrorClearer(passwordLayout, passwordEdit);
                setInputError(passwordLayout, true, getString(R.string.err_pwd_msg_detail_1));
                isValid = false;
            }

            // Checked after the pattern rules, so an empty password ends with the required
            // message.
            if (password.length() == 0) {
                attachErrorClearer(passwordLayout, passwordEdit);
                setInputError(passwordLayout, true, getString(R.string.password_required));
                isValid = false;
            }


            if (confPass.length() == 0) {
                attachErrorClearer(confirmPasswordLayout, confirmPasswordEdit);
                setInputError(confirmPasswordLayout, true, getString(R.string.confirm_password_required));
                isValid = false;
            }

            // A mismatch is flagged even when the confirmation is empty, and this message is set
            // after the required one above.
            if (!password.equals(confPass)) {
                attachErrorClearer(confirmPasswordLayout, confirmPasswordEdit);
                setInputError(confirmPasswordLayout, true, getString(R.string.err_pwd_mismatch));
                isValid = false;

            }

            // Matching non-empty passwords clear any earlier confirmation error.
            if (password.equals(confPass) && (password.length() != 0 && confPass.length() != 0)) {
                attachErrorClearer(confirmPasswordLayout, confirmPasswordEdit);
                setInputError(confirmPasswordLayout, false, "");
            }

            //Check if country is selected or not
            if (countryLabel.getText().toString().length() == 0 || countryLabel.getText().toString().toLowerCase().equals(getString(R.string.choose_country_lbl).toLowerCase())) {
                findViewById(R.id.error_country_lbl).setBackgroundColor(ContextCompat.getColor(activity, R.color.error_color));
                findViewById(R.id.country_lbl_edittext_error).setVisibility(View.VISIBLE);
                isValid = false;
            }

            // Reset previously collected user data
            if (userData.size() > 0) {
                userData.clear();
            }

            //Check for internet
            if (!AppUtils.isNetworkAvailable(activity)) {
                noInternetLabel.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetLabel(activity, noInternetLabel);
                // Having no network also fails validation, after the field errors are shown.
                isValid = false;
            }

            // The bundle is filled even when validation fails; only the success path of the email
            // check passes it on.
            userData.putString(getString(R.string.key_firstname), fname);
            userData.putString(getString(R.string.key_lastname), lastname);
            userData.putString(getString(R.string.key_email), email);
            // The confirmation value is stored, and it equals the password whenever validation
            // passed.
            userData.putString(getString(R.string.key_userpassword), confPass);
            // The country stored is the label's text, which is the "Country" extra returned by
            // CountrySelection.
            userData.putString(getString(R.string.key_iso_country), countryLabel.getText().toString());
            if (optInCheckbox1.isChecked()) {
                // The opt-in is stored as "Y" or "N" from the first checkbox.
                userData.putString(getString(R.string.key_receive_communication), "Y");

            } else {
                userData.putString(getString(R.string.key_receive_communication), "N");
            }

        } catch (Exception e) {
            // Any exception during validation blocks submission.
            isValid = false;
            e.printStackTrace();
        }
        return isValid;

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only the country picker's request code 1 with RESULT_OK is handled; other results leave
        // the label unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null data intent throws here and is caught, leaving the label unchanged.
                    String result = data.getStringExtra("Country");
                    countryLabel.setText(result);
                    countryLabel.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
                    // Restores the country row's normal look, undoing the error marking set by
                    // validateInputs.
                    findViewById(R.id.error_country_lbl).setBackgroundColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
                    findViewById(R.id.country_lbl_edittext_error).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
