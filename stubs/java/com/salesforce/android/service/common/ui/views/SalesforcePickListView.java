/*
 * Stand-in for com.salesforce.android.service.common.ui.views.SalesforcePickListView of the
 * Salesforce service SDK, whose class did not ship with the app.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * A label above a spinner of choices.
 */
public class SalesforcePickListView extends LinearLayout {
    private final TextView labelView;
    private final Spinner spinner;

    public SalesforcePickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelView = new TextView(context);
        spinner = new Spinner(context);
        addView(labelView);
        addView(spinner);
    }

    public TextView getLabelView() {
        return labelView;
    }

    public Spinner getSpinner() {
        return spinner;
    }
}
