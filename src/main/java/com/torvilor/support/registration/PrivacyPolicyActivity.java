/*
 * Shows the privacy policy from an HTML file bundled in the app's assets inside a WebView, under a
 * toolbar titled from resources. A screen view is reported on creation, and the close button
 * reports an event and then finishes.
 */
package com.torvilor.support.registration;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;

/**
 * Activity to display Privacy Policy.
 *
 */
public class PrivacyPolicyActivity extends BaseActivity {

    private Button closeButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // initViews assigns closeButton, so it must run before the listener is attached below.
        initViews();
        AppUtils.trackScreen(getString(R.string.ac_privacy_policy_page));
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                AppUtils.trackEvent(getString(R.string.ac_privacy_policy_close_event));
                finish();
            }
        });

    }

    /**
     * Method to initialize the variables of views.
     */
    private void initViews() {
        try {
            // Webpage to load
            WebView pvWebView = (WebView) findViewById(R.id.privacy_webView);
            // The page is read from the app's packaged assets rather than fetched over the
            // network.
            pvWebView.loadUrl("file:///android_asset/privacy-policy.html");

            closeButton = (Button) findViewById(R.id.closeBtn);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.privacy_policy));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
