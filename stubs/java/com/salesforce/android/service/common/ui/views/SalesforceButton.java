/*
 * Stand-in for com.salesforce.android.service.common.ui.views.SalesforceButton of the Salesforce
 * service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The SDK's button, styled by the style it is made with.
 */
public class SalesforceButton extends AppCompatButton {
    public SalesforceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
