/*
 * Builds one kind of view holder: it gives the layout to inflate, takes the inflated view through
 * wrap, then creates the holder for that view type.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.salesforce.android.chat.ui.internal.util.ViewTypeProvider;

interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> extends ViewTypeProvider {
    ViewHolderFactory<VH> wrap(final View itemView);

    VH createViewHolder();

    @LayoutRes
    int getLayoutRes();
}
