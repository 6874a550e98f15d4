/*
 * Holds an inflated spacer layout with no content. It does not implement ViewHolderBinder, so the
 * delegate's onBindViewHolder binds nothing to it.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class SpacerViewHolder extends RecyclerView.ViewHolder {
    private SpacerViewHolder(View itemView) {
        super(itemView);
    }

    public static class Factory implements ViewHolderFactory {
        private View itemView;

        @Override
        public ViewHolderFactory wrap(View itemView) {
            return setView(itemView);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder() {
            return create();
        }

        @Override
        public int getViewType() {
            // Key 4 pairs this holder with EmptyItem in the builder defaults, so each empty item
            // is rendered as this spacer.
            return 4;
        }

        @LayoutRes
        @Override
        public int getLayoutRes() {
            return R.layout.chat_message_spacer;
        }

        public Factory setView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * The stored view is cleared after use, so each holder requires its own wrap call
         * beforehand.
         */
        public SpacerViewHolder create() {
            Arguments.checkNotNull(itemView);
            SpacerViewHolder viewHolder = new SpacerViewHolder(itemView);
            this.itemView = null;
            return viewHolder;
        }
    }
}
