/*
 * Shows the bundled terms page in a WebView and, when the user taps agree while online, sends the
 * registration data from the launching intent to the server through RegisterCustomerTask. onCreate
 * reads the user data bundle and calls initViews, which binds the views, wires the agree button
 * and loads the page. submitAgreement runs the task. Its callback restores the button and then
 * either adds the returned access token to the same bundle and opens VerifyEmailActivity in a
 * fresh task, or shows an error toast. The userData bundle is shared state: it arrives from the
 * previous screen and is passed on, with the token added, to the next.
 */
package com.torvilor.support.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.RegisterCustomerTask;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.CustomerRegistration;
import com.torvilor.support.models.TermsConditionsModel;
import com.torvilor.support.models.ValidationErrorItem;

/*
  Terms and Conditions Activity to show the bundled terms&conditions page and register the customer on agreement
 **/
public class TermsActivity extends BaseActivity {

    private WebView termsWebView;
    private Button agreeButton;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Kept as a Context for use inside the anonymous listeners below, where this would refer to
     * the listener instead of the screen.
     */
    private AppCompatActivity activity = this;
    private TextView noInternetLabel;
    /**
     * Read once in onCreate, then written to on a successful registration and forwarded unchanged
     * otherwise.
     */
    private Bundle userData;
    private TermsConditionsModel termsConditions = new TermsConditionsModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        // The extra key comes from a string resource, so the screen that starts this one must put
        // the bundle under the same resource string.
        userData = getIntent().getBundleExtra(getString(R.string.USERDATA_INTENT));
        initViews();
        AppUtils.trackScreen(getString(R.string.ac_terms_conditions_page));
        // This must come after initViews, which assigns toolbar. The back arrow only closes
        // this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Any exception, such as a missing view, is printed and the remaining setup steps are skipped.
     */
    private void initViews() {
        try {
            agreeButton = (Button) findViewById(R.id.agreeBtn);
            termsWebView = (WebView) findViewById(R.id.terms_webView);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.account_registration));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            progressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
            progressBar.setVisibility(View.GONE);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);

            setupAgreeButton();

            // The page is a local asset, yet it is loaded only when a network is available;
            // offline, the label is shown and this screen instance never loads the page.
            if (AppUtils.isNetworkAvailable(activity)) {
                loadTermsPage();
            } else {
                noInternetLabel.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetLabel(activity, noInternetLabel);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupAgreeButton() {
        try {
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Network is checked at tap time. Disabling the button first keeps a second
                    // tap from starting another registration task while one is pending; the task
                    // callback turns it back on.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        agreeButton.setEnabled(false);
                        submitAgreement();
                    } else {
                        noInternetLabel.setVisibility(View.VISIBLE);
                        AppUtils.showNoInternetLabel(activity, noInternetLabel);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitAgreement() {
        try {
            AppUtils.trackEvent(getString(R.string.ac_terms_conditions_agree_event));
            // The progress bar is drawn over the button, so the label is blanked while the request
            // runs and restored in the callback.
            agreeButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
            final RegisterCustomerTask registerTask = new RegisterCustomerTask(userData);
            registerTask.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    agreeButton.setEnabled(true);
                    agreeButton.setText(getString(R.string.agree));
                    progressBar.setVisibility(View.GONE);
                    // A null result only restores the button, with no message, so the user can
                    // simply tap again.
                    if (result != null) {
                        BaseModel<CustomerRegistration> baseModel = (BaseModel<CustomerRegistration>) result;
                        if (baseModel.getMeta() != null) {
                            // Success needs both a null meta message and the code "200"; anything
                            // else falls to the error branch.
                            if (baseModel.getMeta().getMessage() == null && baseModel.getMeta().getCode().equalsIgnoreCase("200")) {
                                // Stored as the string "false", which VerifyEmailActivity reads
                                // with Boolean.parseBoolean, so the verify screen shows no back
                                // arrow.
                                userData.putString(getString(R.string.key_isback_enable), "" + false);
                                userData.putString(getString(R.string.key_accessToken), baseModel.getData().getAccessToken());
                                openVerifyEmail();
                            } else {
                                // For error code 9001 a fixed invalid-input message replaces the
                                // server text. This branch returns early, so it must clear the
                                // callback itself.
                                if (baseModel.getMeta().getError() != null && baseModel.getMeta().getError().equalsIgnoreCase("9001")) {
                                    showToast(getString(R.string.err_invalid_input));
                                    registerTask.setCallback(null);
                                    return;
                                } else if (baseModel.getMeta().getValidationErrors() != null && baseModel.getMeta().getValidationErrors().getItems() != null && baseModel.getMeta().getValidationErrors().getItems().size() > 0) {
                                    showToast(((ValidationErrorItem) baseModel.getMeta().getValidationErrors().getItems().get(0)).getMessage());
                                } else {
                                    showToast(baseModel.getMeta().getMessage());
                                }

                            }
                        }
                    }

                    // Drops the task's reference to this listener, and through it to the activity,
                    // once the result is handled.
                    registerTask.setCallback(null);
                }
            });
            registerTask.execute();
        } catch (Exception ex) {
            // If building or starting the task throws, the button is enabled again so the user can
            // retry.
            agreeButton.setEnabled(true);
            ex.printStackTrace();
        }

    }

    private void openVerifyEmail() {
        Intent verifyMail = new Intent(activity, VerifyEmailActivity.class);
        verifyMail.putExtra(getString(R.string.USERDATA_INTENT), userData);
        // CLEAR_TASK with NEW_TASK removes the registration screens from the back stack, so back
        // from verification cannot return here.
        verifyMail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(verifyMail);
    }

    private void loadTermsPage() {
        try {
            termsWebView.loadUrl("file:///android_asset/terms.html");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
