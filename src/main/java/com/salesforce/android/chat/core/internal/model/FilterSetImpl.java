/*
 * Named group of filter rules built by ChatModelFactory.createFilterSet. The name is required, and
 * the rules are kept as given.
 */
package com.salesforce.android.chat.core.internal.model;

import android.support.annotation.NonNull;

import com.salesforce.android.chat.core.model.FilterRule;
import com.salesforce.android.chat.core.model.FilterSet;

class FilterSetImpl implements FilterSet {
    private final String name;
    private final FilterRule[] rules;

    FilterSetImpl(@NonNull String name, FilterRule... rules) {
        this.name = name;
        this.rules = rules;
    }

    @Override
    @NonNull
    public String getName() {
        return name;
    }
}
