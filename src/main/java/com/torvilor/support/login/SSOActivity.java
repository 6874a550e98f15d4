package com.torvilor.support.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;

/**
 * @file SSOActivity.
 * @brief This class manages the UI operations for login using SSO.
 */

public class SSOActivity extends BaseActivity {
    private CardView loginCard;
    private AppCompatActivity activity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pass_sso);
        initViews();

        loginCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AccountTypeActivity.class));
                finish();
            }
        });
    }

    /**
     * Method to initialize the views of the layout
     */
    private void initViews() {
        final TextView signDiffLabel = (TextView) findViewById(R.id.sso_sign_diff_acc_label);
        final TextView nameLabel = (TextView) findViewById(R.id.sso_name_label);
        final TextView emaiLabel = (TextView) findViewById(R.id.sso_email_label);
        loginCard = (CardView) findViewById(R.id.sso_login_card);
    }
}
