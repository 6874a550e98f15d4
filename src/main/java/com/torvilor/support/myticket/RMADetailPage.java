/*
 * Shows one return record, passed in the intent as a serialized model under "rmsDetail". onCreate
 * calls initViews before populateDetails, because populateDetails writes into the views that
 * initViews looks up. populateDetails fills each field or hides its row, then derives a status
 * label from the shipped and returned dates. The screen makes no network calls; the connectivity
 * check at start only shows a label.
 */
package com.torvilor.support.myticket;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.RMAModel;

public class RMADetailPage extends BaseActivity {

    private TextView titleView;
    private TextView caseValueView;
    private TextView returnedProductView;
    private TextView productView;
    private TextView statusView;
    private TextView trackingNumberView;
    private TextView statusValueView;
    private TextView createdOnView;
    private TextView shippedCourierView;
    private TextView shippedOnView;
    private TextView rmaTypeView;
    private TextView noInternetLabel;

    /**
     * Read once in onCreate and never changed after populateDetails.
     */
    private RMAModel rmaModel;

    private LinearLayout productLayout;
    private LinearLayout statusLayout;
    private LinearLayout createdOnLayout;
    private LinearLayout shippedOnLayout;
    private LinearLayout shippedCourierLayout;
    private LinearLayout trackingLayout;
    private LinearLayout rmaTypeLayout;
    private LinearLayout returnedProductLayout;
    private View statusDivider;
    private View createdOnDivider;
    private View shippedOnDivider;
    private View shippedCourierDivider;
    private View returnedProductDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmadetail_page);

        initViews();

        // Without the extra, rmaModel stays null. populateDetails then throws at its first getter,
        // the exception is caught, and the views keep their layout defaults.
        if (getIntent().getSerializableExtra("rmsDetail") != null) {
            rmaModel = (RMAModel) getIntent().getSerializableExtra("rmsDetail");
        }
        populateDetails();
    }

    private void showNoInternet() {
        // The label is made visible here, then handed to AppUtils for display.
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this,noInternetLabel );
    }

    // initialize views and custom toolbar with title
    private void initViews() {
        try {
            titleView = (TextView) findViewById(R.id.rma_title);
            caseValueView = (TextView) findViewById(R.id.case_value);
            rmaTypeView = (TextView) findViewById(R.id.RMAType);
            productView = (TextView) findViewById(R.id.rma_product);
            returnedProductView = (TextView) findViewById(R.id.returned_product);
            statusView = (TextView) findViewById(R.id.rma_status);
            createdOnView = (TextView) findViewById(R.id.created_on);
            shippedOnView = (TextView) findViewById(R.id.shipped_on);
            shippedCourierView = (TextView) findViewById(R.id.shipped_courier);
            trackingNumberView = (TextView) findViewById(R.id.tracking_no);
            statusValueView = (TextView) findViewById(R.id.status_value);
            rmaTypeLayout = (LinearLayout) findViewById(R.id.RMAType_layout);
            productLayout = (LinearLayout) findViewById(R.id.product_layout);
            statusLayout = (LinearLayout) findViewById(R.id.status_layout);
            createdOnLayout = (LinearLayout) findViewById(R.id.created_on_layout);
            shippedOnLayout = (LinearLayout) findViewById(R.id.shipped_on_layout);
            shippedCourierLayout = (LinearLayout) findViewById(R.id.shipped_courier_layout);
            trackingLayout = (LinearLayout) findViewById(R.id.tracking_layout);
            returnedProductLayout = (LinearLayout) findViewById(R.id.returned_product_layout);
            statusDivider = findViewById(R.id.status_view);
            createdOnDivider = findViewById(R.id.created_on_view);
            shippedOnDivider = findViewById(R.id.shipped_on_view);
            shippedCourierDivider = findViewById(R.id.shipped_courier_view);
            returnedProductDivider = findViewById(R.id.returned_product_view);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.rma));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            // The back arrow only closes the screen; no result is set.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            // Hidden first and shown only if there is no network when the screen opens; it is not
            // checked again.
            noInternetLabel.setVisibility(View.GONE);
            // Check for Internet connection
            if (!AppUtils.isNetworkAvailable(this)) {
                showNoInternet();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //Method used to populate all details on the view
    private void populateDetails() {
        try {
            // The title shows the product as given, even if blank, while the product row below
            // hides itself for a blank value.
            titleView.setText(rmaModel.getProduct());
            // The RMA ID is shown without any blank check.
            caseValueView.setText(rmaModel.getRMA_ID());

            // Each field follows the same rule. A non-blank value fills its text view. A null or
            // whitespace-only value leaves the text untouched and only sets the row, and its
            // divider where one exists, to GONE.
            if (rmaModel.getShipped_Courier_Tracking_Number() == null || rmaModel.getShipped_Courier_Tracking_Number().trim().equalsIgnoreCase("")) {
                // The tracking, product and RMA type rows have no divider, so only their row is
                // hidden.
                trackingLayout.setVisibility(View.GONE);
            } else {
                trackingNumberView.setText(rmaModel.getShipped_Courier_Tracking_Number());
            }

            if (rmaModel.getProduct() != null && !rmaModel.getProduct().trim().equalsIgnoreCase("")) {
                productView.setText(rmaModel.getProduct());
            } else {
                productLayout.setVisibility(View.GONE);
            }

            if (rmaModel.getStatus() != null && !rmaModel.getStatus().trim().equalsIgnoreCase("")) {
                // The model's status text goes to statusValueView. statusView is separate and gets
                // the date-derived label at the end of this method.
                statusValueView.setText(rmaModel.getStatus());
            } else {
                statusLayout.setVisibility(View.GONE);
                statusDivider.setVisibility(View.GONE);
            }

            if (rmaModel.getCreated_On() != null && !rmaModel.getCreated_On().trim().equalsIgnoreCase("")) {
                // Created On and Shipped On both go through formatDate with the same format string.
                createdOnView.setText(AppUtils.formatDate(rmaModel.getCreated_On(), getString(com.torvilor.support.R.string.product_date_format)));
            } else {
                createdOnLayout.setVisibility(View.GONE);
                createdOnDivider.setVisibility(View.GONE);
            }

            if (rmaModel.getShipped_Courier() != null && !rmaModel.getShipped_Courier().trim().equalsIgnoreCase("")) {
                shippedCourierView.setText(rmaModel.getShipped_Courier());
            } else {
                shippedCourierLayout.setVisibility(View.GONE);
                shippedCourierDivider.setVisibility(View.GONE);
            }

            if (rmaModel.getShipped_On() != null && !rmaModel.getShipped_On().trim().equalsIgnoreCase("")) {
                // The same rule as Created On: a raw date is formatted with product_date_format
                // before display.
                shippedOnView.setText(AppUtils.formatDate(rmaModel.getShipped_On(), getString(com.torvilor.support.R.string.product_date_format)));
            } else {
                shippedOnLayout.setVisibility(View.GONE);
                shippedOnDivider.setVisibility(View.GONE);
            }

            if (rmaModel.getRMAType() != null && !rmaModel.getRMAType().trim().equalsIgnoreCase("")) {
                rmaTypeView.setText(rmaModel.getRMAType());
            } else {
                rmaTypeLayout.setVisibility(View.GONE);
            }

            if (rmaModel.getReturned_Product() != null && !rmaModel.getReturned_Product().trim().equalsIgnoreCase("")) {
                returnedProductView.setText(rmaModel.getReturned_Product());
            } else {
                returnedProductLayout.setVisibility(View.GONE);
                returnedProductDivider.setVisibility(View.GONE);
            }

            // The status is derived from two dates. Shipped and returned gives closed, shipped
            // only gives shipped, returned only gives in progress, and neither gives open. For
            // example, Shipped_On "x" with Returned_On "" shows shipped. These checks use the raw
            // length, so whitespace counts as present, and a null date counts as absent.
            String shippedOn = rmaModel.getShipped_On() == null ? "" : rmaModel.getShipped_On();
            String returnedOn = rmaModel.getReturned_On() == null ? "" : rmaModel.getReturned_On();
            // A second example: Shipped_On null and Returned_On " " give shippedOn "" and
            // returnedOn of length 1, so the label is in progress. A blank date can therefore hide
            // its row above but still count here.
            if (shippedOn.length() > 0 && returnedOn.length() > 0)
                statusView.setText(getString(R.string.closed));
            else if (shippedOn.length() > 0 && returnedOn.length() == 0)
                statusView.setText(getString(R.string.shipped));
            else if (shippedOn.length() == 0 && returnedOn.length() > 0)
                statusView.setText(getString(R.string.in_progress));
            else
                statusView.setText(getString(R.string.open));
        } catch (Exception exception) {
            // Any exception stops the method at that point, so fields after the failing one keep
            // their layout defaults.
            exception.printStackTrace();
        }
    }
}
