/*
 * Reply form for one case: it reads the ticket from the TICKET_DETAIL extra, shows its case ID,
 * product and summary, and sends the typed message with UpdateCaseTask. On a non-null result it
 * finishes with result code 2, the code TicketDetailsPage uses to reload a case. A null result
 * keeps the user on the form with a retry toast.
 */
package com.torvilor.support.myticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.UpdateCaseTask;
import com.torvilor.support.models.ViewTicketModel;

public class UploadFileActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText messageInput;
    private TextView caseIdView;
    private TextView modelNameView;
    private TextView caseSubjectView;
    private String caseId;
    private ViewTicketModel ticket;
    private TextView noInternetLabel;
    private TextView messageErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);
        // The ticket must be read before bindViews, which dereferences it to fill the header
        // views.
        if (getIntent().getSerializableExtra("TICKET_DETAIL") != null) {
            ticket = (ViewTicketModel) getIntent().getSerializableExtra("TICKET_DETAIL");
        }
        bindViews();
        toolbar.setTitle("Reply Message");
        toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The submit listener is attached only when the intent carries extras; otherwise the
        // button has no handler.
        if (getIntent().getExtras() != null) {
            caseId = ticket.getCase_ID();
            findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank input is rejected after trimming, so three spaces show the error view,
                    // but an accepted message is sent untrimmed.
                    if (messageInput.getText().toString().trim().length() > 0) {
                        messageErrorView.setVisibility(View.GONE);
                        submitReply();
                    } else {
                        messageErrorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Offline, it shows the no-internet label instead of sending. The loading dialog is dismissed
     * in the callback only while the activity is alive.
     */
    public void submitReply() {
        if (AppUtils.isNetworkAvailable(this)) {
            getLoadingDialog().show();
            final UpdateCaseTask task = new UpdateCaseTask(caseId, messageInput.getText().toString());
            task.setCallback(new AsyncCallbacks.Callback() {
                @Override
                public void onResult(Object result) {
                    if (!isFinishing() && getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                        getLoadingDialog().dismiss();
                    }
                    if (result != null) {
                        showToast("Your response has been received by us.");
                        Intent intent = new Intent();
                        setResult(2, intent);
                        finish();
                    } else if (!isFinishing()) {
                        showToast(getString(R.string.err_try_again));
                    }
                    task.setCallback(null);
                }
            });
            task.execute();
        } else {
            showNoInternet();
        }
    }

    /**
     * Fills the header from ticket, so it needs the extra to have been read first.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        messageInput = (EditText) findViewById(R.id.message);

        caseIdView = (TextView) findViewById(R.id.case_id);
        modelNameView = (TextView) findViewById(R.id.model_name);
        caseSubjectView = (TextView) findViewById(R.id.case_subject);
        noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
        messageErrorView = (TextView) findViewById(R.id.message_error_txt);

        noInternetLabel.setVisibility(View.GONE);

        caseIdView.setText(ticket.getCase_ID());
        modelNameView.setText(ticket.getProduct());
        caseSubjectView.setText(ticket.getSummary());
    }

    private void showNoInternet() {
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(this, noInternetLabel);
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED rather than 2.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
