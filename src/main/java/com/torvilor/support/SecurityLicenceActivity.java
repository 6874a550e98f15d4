package com.torvilor.support;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Shows the security and licence notices of the software the app uses. Opened from the licence
 * label of AboutUsActivity; the toolbar arrow acts as Back. No network is used.
 */
public class SecurityLicenceActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_licence);
        initViews();
    }

    private void initViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notifi_left_arrw);
            toolbar.setTitle(getString(R.string.security_licence_title));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
