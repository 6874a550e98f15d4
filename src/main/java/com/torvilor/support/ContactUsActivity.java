package com.torvilor.support;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.SupportApiClient;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.models.BaseModel;
import com.torvilor.support.models.ContactUSSupportCaseModel;

import org.json.JSONObject;

/**
 * Phone support for a call case. Opened from the product's entitlement page with the case id
 * (key_case_id) and the phone support expiry (key_expiry_date); it asks the server for the
 * contact information of that case and offers each phone number the server gives. Tapping a
 * number opens the dialer.
 */
public class ContactUsActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView caseIdView;
    private TextView expiryView;
    private LinearLayout expiryLayout;
    private TextView customerView;
    private TextView productView;
    private TextView noNumberView;
    private TextView noInternetLabel;
    private String caseId;
    private String expiryDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        try {
            caseId = getIntent().getStringExtra(getString(R.string.key_case_id));
            expiryDate = getIntent().getStringExtra(getString(R.string.key_expiry_date));
            initViews();
            loadContactInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        caseIdView = (TextView) findViewById(R.id.contact_case_id);
        expiryLayout = (LinearLayout) findViewById(R.id.contact_expiry_layout);
        expiryView = (TextView) findViewById(R.id.contact_expiry_date);
        customerView = (TextView) findViewById(R.id.contact_customer_name);
        productView = (TextView) findViewById(R.id.contact_product);
        noNumberView = (TextView) findViewById(R.id.contact_no_number);
        noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
        noInternetLabel.setVisibility(View.GONE);

        toolbar.setTitle(getString(R.string.contact_us_title));
        toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        caseIdView.setText(caseId);
        // An empty expiry means phone support without an end date, so the row is left out.
        if (expiryDate != null && expiryDate.trim().length() > 0) {
            expiryView.setText(AppUtils.formatDate(expiryDate, getString(R.string.product_date_format)));
            expiryLayout.setVisibility(View.VISIBLE);
        } else {
            expiryLayout.setVisibility(View.GONE);
        }
    }

    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this, noInternetLabel);
    }

    private void loadContactInfo() {
        if (AppUtils.isNetworkAvailable(this)) {
            getLoadingDialog().show();
            new ContactInfoTask().execute(caseId);
        } else {
            showNoInternet();
        }
    }

    /**
     * Fills the screen from the server's answer. Each number the server gives gets its row; a
     * reply without any number shows the no-number message instead.
     */
    private void showContactInfo(BaseModel<ContactUSSupportCaseModel> result) {
        if (result.getMeta() != null && "200".equalsIgnoreCase(result.getMeta().getCode()) && result.getData() != null) {
            ContactUSSupportCaseModel info = result.getData();
            customerView.setText(AppUtils.safeString(info.getFirst_name()) + " " + AppUtils.safeString(info.getLast_name()));
            productView.setText(info.getProduct());

            boolean hasNumber = showNumber(R.id.contact_standard_layout, R.id.contact_standard_number, info.getStandardWarranty());
            hasNumber |= showNumber(R.id.contact_gearhead_layout, R.id.contact_gearhead_number, info.getPremiumWarrantyGearhead());
            hasNumber |= showNumber(R.id.contact_oncall_layout, R.id.contact_oncall_number, info.getPremiumWarrantyOnCall());
            hasNumber |= showNumber(R.id.contact_ooe_layout, R.id.contact_ooe_number, info.getNRouterOOE());
            noNumberView.setVisibility(hasNumber ? View.GONE : View.VISIBLE);
        } else {
            noNumberView.setVisibility(View.VISIBLE);
            showToast(result.getMeta() != null && result.getMeta().getMessage() != null ? result.getMeta().getMessage() : getString(R.string.err_try_again));
        }
    }

    /**
     * Shows one number row, which opens the dialer with that number, or hides the row when the
     * server gave no number for it.
     */
    private boolean showNumber(int layoutId, int numberId, final String number) {
        View row = findViewById(layoutId);
        if (number == null || number.trim().length() == 0) {
            row.setVisibility(View.GONE);
            return false;
        }
        ((TextView) findViewById(numberId)).setText(number.trim());
        row.setVisibility(View.VISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
            }
        });
        return true;
    }

    /**
     * Asks for the contact information of the case, with the stored session, and hands the
     * reply to showContactInfo while the screen is still open.
     */
    private class ContactInfoTask extends AsyncTask<String, Void, BaseModel<ContactUSSupportCaseModel>> {

        @Override
        protected BaseModel<ContactUSSupportCaseModel> doInBackground(String... params) {
            BaseModel<ContactUSSupportCaseModel> result = new BaseModel<>();
            try {
                JSONObject body = new JSONObject();
                body.put("Case_ID", params[0]);
                result = SupportApiClient.getInstance().getContactUsInfo(body.toString(), "POST",
                        "https://ocapi.example/api/v2/" + getString(R.string.ocGetContactUsInfo),
                        SupportDatabase.getInstance().getLogin().getSessionID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseModel<ContactUSSupportCaseModel> result) {
            if (isFinishing()) {
                return;
            }
            if (getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
            showContactInfo(result);
        }
    }
}
