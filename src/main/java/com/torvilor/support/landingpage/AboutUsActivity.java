/*
 * Shows the about screen: a toolbar whose navigation arrow acts as the back key, and a licence
 * label that opens SecurityLicenceActivity. onCreate sets the layout before initViews, since the
 * view lookups need it.
 */
package com.torvilor.support.landingpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.SecurityLicenceActivity;

public class AboutUsActivity extends BaseActivity {
    private Toolbar toolbar;
    private AppCompatCheckedTextView licenceLabel;
    /**
     * Gives the anonymous click listener a Context for its Intent, where this would name the
     * listener.
     */
    private AppCompatActivity activity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        // Any failure while finding or wiring views, such as a missing id, is printed and the
        // screen stays without the handlers not yet set.
        try {
            licenceLabel = (AppCompatCheckedTextView) findViewById(R.id.security_licence_lbl);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notifi_left_arrw);
            toolbar.setTitle(getString(R.string.about_lbl));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            licenceLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, SecurityLicenceActivity.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
