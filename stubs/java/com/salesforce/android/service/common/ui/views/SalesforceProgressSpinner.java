/*
 * Stand-in for com.salesforce.android.service.common.ui.views.SalesforceProgressSpinner of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The SDK's round progress indicator.
 */
public class SalesforceProgressSpinner extends ProgressBar {
    public SalesforceProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
