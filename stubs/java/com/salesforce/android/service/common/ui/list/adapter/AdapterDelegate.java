/*
 * Stand-in for com.salesforce.android.service.common.ui.list.adapter.AdapterDelegate of the
 * Salesforce service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.ui.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * What a RecyclerView adapter hands on: the view type of an item, and the making and binding of
 * its view holder.
 */
public interface AdapterDelegate {
    int getItemViewType(Object item);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, Object item);
}
