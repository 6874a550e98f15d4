package com.torvilor.support.resources;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hotchemi.android.rate.OnClickButtonListener;
import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.SecurityAdapter;
import com.torvilor.support.analytics.AppRatingDialog;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.SecurityVulnerabilityTask;
import com.torvilor.support.models.SecurityVulnerabilityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays security advisory articles for a product.
 */

public class SecurityAdvisoryActivity extends BaseActivity implements OnClickButtonListener {
    private ProgressDialog progressDialog;
    private RecyclerView advisoryList;
    private RecyclerView.LayoutManager layoutManager;
    private SecurityAdapter adapter;
    private LinearLayout noAdvisoryLayout;
    private List<SecurityVulnerabilityModel> vulnerabilities = new ArrayList<SecurityVulnerabilityModel>();
    private String productName = "";
    private AppRatingDialog reviewPrompt;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private TextView noInternetLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            //Initialize the activity
            setContentView(R.layout.activity_security_advisory);
            productName = getIntent().getStringExtra("PRODUCT");
            // Replaces the empty default list; the field becomes null when the "SECURITY" extra is
            // absent.
            vulnerabilities = (List<SecurityVulnerabilityModel>) getIntent().getSerializableExtra("SECURITY");

            reviewPrompt = new AppRatingDialog(this, this);
            preferences = getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();

            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Initializes the toolbar, list and progress dialog, then loads the security advisories.
     */
    private void initViews() {
        try {
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.security_articles));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            advisoryList = (RecyclerView) findViewById(R.id.security_advisory_recycler_view);
            noAdvisoryLayout = (LinearLayout) findViewById(R.id.no_security_advisory_layout);
            noAdvisoryLayout.setVisibility(View.GONE);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.dialog_fetch_info));
            // The user cannot dismiss the dialog. Only the task callback or onDestroy closes it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

            loadAdvisories();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the security advisories from the server unless they were passed in; shows a message when Internet is not available.
     */
    private void loadAdvisories() {
        try {

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                // A missing or empty list means no advisories were passed in, so they are fetched
                // from the server for productName.
                if (vulnerabilities == null || vulnerabilities.size() <= 0) {
                    progressDialog.show();
                    SecurityVulnerabilityTask task = new SecurityVulnerabilityTask(productName);
                    task.execute();
                    task.setListener(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object result) {

                            // The dialog is only dismissed while the activity is not finishing.
                            if (!isFinishing() && progressDialog != null) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                            // Filtering is applied again inside showAdvisories. A second pass
                            // keeps the same items, so the result does not change.
                            vulnerabilities = filterByProduct((List) result);
                            showAdvisories(vulnerabilities);
                        }
                    });
                } else {
                    if (adapter != null) {
                        // An existing adapter is updated in place instead of being rebuilt.
                        adapter.updateData(filterByProduct(vulnerabilities), productName);
                        if (AppUtils.isGuestUser(this)) {
                            AppUtils.trackScreen(getString(R.string.ac_guest_security_advisory_page));
                        } else {
                            AppUtils.trackScreen(getString(R.string.ac_security_advisory_page));
                        }
                    } else {
                        showAdvisories(vulnerabilities);
                    }
                }
            } else {
                showNoInternetMessage();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Empty body: every event passed in is ignored.
     */
    @Override
    public void onClickButton(int event) {
        // required methods for reviewing prompt
    }

    /**
     * Shows security advisories.
     *
     * @param vul Security Advisories
     */
    private void showAdvisories(List<SecurityVulnerabilityModel> vul) {
        try {
            List<SecurityVulnerabilityModel> filteredModel = filterByProduct(vul);
            // No matches for the product shows the empty-advisory layout, and no review prompt or
            // screen tracking happens.
            if (filteredModel.size() > 0) {
                adapter = new SecurityAdapter(filteredModel, productName);
                layoutManager = new LinearLayoutManager(getApplicationContext());
                advisoryList.setLayoutManager(layoutManager);
                advisoryList.setAdapter(adapter);
                maybeShowReviewPrompt();
                if (AppUtils.isGuestUser(this)) {
                    AppUtils.trackScreen(getString(R.string.ac_guest_security_advisory_page));
                } else {
                    AppUtils.trackScreen(getString(R.string.ac_security_advisory_page));
                }
            } else {
                noAdvisoryLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows "No Internet" message on the header when Internet is not available
     */
    private void showNoInternetMessage() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this, noInternetLabel);
    }

    /**
     * Filters security articles by the product name passed from other screen.
     *
     * @param vul Security Advisories
     * @return Security advisories based on product
     */
    private List<SecurityVulnerabilityModel> filterByProduct(List<SecurityVulnerabilityModel> vul) {
        List<SecurityVulnerabilityModel> matchingModels = new ArrayList<SecurityVulnerabilityModel>();
        try {
            for (int i = 0; i < vul.size(); i++) {
                // A match means the tagged products contain productName. An exception partway
                // through returns the matches collected so far.
                if (vul.get(i).getTaggedProducts().contains(productName)) {
                    matchingModels.add(vul.get(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return matchingModels;
    }

    /**
     * Checks the intervals for showing reviewing prompt.
     */
    private void maybeShowReviewPrompt() {
        // Shows the prompt only when SCREEN_NO is exactly 3 and shouldShowReviewPopup agrees. The
        // stored show time is then removed and written synchronously with commit.
        if (preferences.getInt("SCREEN_NO", 0) == 3 && shouldShowReviewPopup()) {
            reviewPrompt.show();
            preferencesEditor.remove("REVIEW_POPUP_SHOW_TIME");
            preferencesEditor.commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed whenever the activity is destroyed.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt check runs each time the screen returns to the foreground, as well as after
        // advisories are shown.
        maybeShowReviewPrompt();
    }

}
