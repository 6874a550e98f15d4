/*
 * Shows an outgoing message bubble from a StatusItem. The item's integer state sets the text's
 * opacity and whether a warning row appears, and which string it shows. The timestamp is hidden at
 * construction and never shown. showAvatar and hideAvatar only switch the footer spacer, since
 * this holder keeps no avatar view.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.item.StatusItem;
import com.salesforce.android.service.common.ui.list.adapter.AvatarViewHolder;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class SentMessageViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder, AvatarViewHolder {
    private TextView messageText;
    private TextView timestamp;
    private Space footerSpace;

    private ViewGroup warning;
    private TextView warningText;

    private SentMessageViewHolder(View itemView) {
        super(itemView);

        messageText = (TextView) itemView.findViewById(R.id.salesforce_sent_message_text);
        timestamp = (TextView) itemView.findViewById(R.id.salesforce_sent_message_timestamp);
        footerSpace = (Space) itemView.findViewById(R.id.salesforce_sent_message_footer_space);
        warning = (ViewGroup) itemView.findViewById(R.id.salesforce_sent_message_warning);
        warningText = (TextView) itemView.findViewById(R.id.salesforce_sent_message_warning_text);

        timestamp.setVisibility(View.GONE);
        warning.setVisibility(View.GONE);
        footerSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object item) {
        if (item instanceof StatusItem) {
            StatusItem statusItem = (StatusItem) item;

            messageText.setText(statusItem.getText());

            // States 0, 4 and any unlisted value dim the text to 30% alpha; states 1 and 3 show it
            // fully opaque. Only 0 and 1 hide the warning explicitly.
            switch (statusItem.getState()) {
                // Every case sets both alpha and warning visibility, because a recycled holder may
                // still show the previous item's values.
                case 0:
                    messageText.setAlpha(0.3f);
                    warning.setVisibility(View.GONE);
                    break;

                case 1:
                    messageText.setAlpha(1f);
                    warning.setVisibility(View.GONE);
                    break;

                // Full opacity, with the modified-message notice.
                case 3:
                    messageText.setAlpha(1f);
                    warningText.setText(R.string.chat_message_modified);
                    warning.setVisibility(View.VISIBLE);
                    break;

                // Dimmed, with the privacy notice.
                case 4:
                    messageText.setAlpha(0.3f);
                    warningText.setText(R.string.chat_message_not_sent_privacy);
                    warning.setVisibility(View.VISIBLE);
                    break;

                // Catches state 2 and any other unlisted value; for example, state 2 gives 0.3
                // alpha and the delivery-failed warning.
                default:
                    messageText.setAlpha(0.3f);
                    warningText.setText(R.string.chat_message_delivery_failed);
                    warning.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void hideAvatar() {
        // Only the spacer changes, since this layout has no avatar view here.
        footerSpace.setVisibility(View.GONE);
    }

    @Override
    public void showAvatar() {
        footerSpace.setVisibility(View.VISIBLE);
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
            // Key 2 pairs this holder with StatusItem in the builder defaults.
            return 2;
        }

        @LayoutRes
        @Override
        public int getLayoutRes() {
            return R.layout.salesforce_message_sent;
        }

        public Factory setView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * The stored view is cleared after the holder is built, so each later create needs a fresh
         * wrap call.
         */
        public SentMessageViewHolder create() {
            Arguments.checkNotNull(itemView);
            SentMessageViewHolder viewHolder = new SentMessageViewHolder(itemView);
            this.itemView = null;
            return viewHolder;
        }
    }
}
