/*
 * Stand-in for com.salesforce.android.service.common.ui.views.SalesforceTextInputLayout of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * The SDK's labelled text field.
 */
public class SalesforceTextInputLayout extends TextInputLayout {
    public SalesforceTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
