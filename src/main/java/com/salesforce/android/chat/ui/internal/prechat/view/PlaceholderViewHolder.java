/*
 * Wraps an item view in a RecyclerView holder that adds no fields, binding or listeners of its
 * own.
 */
package com.salesforce.android.chat.ui.internal.prechat.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
