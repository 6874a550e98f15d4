/*
 * Shows an incoming message bubble. bind sets only the message text from a TextItem, and the
 * footer stays hidden from construction on. showAvatar and hideAvatar switch the agent avatar and
 * the footer spacer together.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.item.TextItem;
import com.salesforce.android.service.common.ui.list.adapter.AvatarViewHolder;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class ReceivedMessageViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder, AvatarViewHolder {
    private TextView messageText;
    private TextView agentName;
    private TextView timestamp;
    private View avatarContainer;
    private View footer;
    private Space footerSpace;

    private ReceivedMessageViewHolder(View itemView) {
        super(itemView);

        messageText = (TextView) itemView.findViewById(R.id.salesforce_received_message_text);
        agentName = (TextView) itemView.findViewById(R.id.salesforce_received_message_agent_name);
        timestamp = (TextView) itemView.findViewById(R.id.salesforce_received_message_timestamp);
        avatarContainer = itemView.findViewById(R.id.salesforce_agent_avatar_container);
        footer = itemView.findViewById(R.id.salesforce_received_message_footer);
        footerSpace = (Space) itemView.findViewById(R.id.salesforce_received_message_footer_space);

        // Hidden once here and never shown by bind, so recycled holders keep it hidden.
        footer.setVisibility(View.GONE);
        footerSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object item) {
        if (item instanceof TextItem) {
            TextItem textItem = (TextItem) item;

            messageText.setText(textItem.getText());
        }
    }

    @Override
    public void hideAvatar() {
        // INVISIBLE, unlike GONE, keeps the avatar's space in the layout, while the spacer below
        // collapses.
        avatarContainer.setVisibility(View.INVISIBLE);
        footerSpace.setVisibility(View.GONE);
    }

    @Override
    public void showAvatar() {
        avatarContainer.setVisibility(View.VISIBLE);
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
            // Key 1 links this holder to TextItem in the builder defaults, so every TextItem is
            // shown as a received message.
            return 1;
        }

        @LayoutRes
        @Override
        public int getLayoutRes() {
            return R.layout.salesforce_message_received;
        }

        public Factory setView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * The stored view is cleared after use, so the factory keeps no view between creations and
         * each create needs a wrap call first.
         */
        public ReceivedMessageViewHolder create() {
            Arguments.checkNotNull(itemView);
            ReceivedMessageViewHolder viewHolder = new ReceivedMessageViewHolder(itemView);
            this.itemView = null;
            return viewHolder;
        }
    }
}
