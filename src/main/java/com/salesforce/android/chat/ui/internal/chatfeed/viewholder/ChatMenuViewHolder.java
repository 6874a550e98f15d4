/*
 * Shows an options menu in the chat feed: an optional header and one button per option, rebuilt on
 * every bind. Each button's style depends on whether there is a header and on the option's index.
 * Pressing an enabled button passes the choice to the item's select method. The avatar methods
 * switch the agent avatar and the footer spacer together.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.salesforce.android.chat.core.model.RichMessage;
import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.item.OptionsItem;
import com.salesforce.android.service.common.ui.list.adapter.AvatarViewHolder;
import com.salesforce.android.service.common.ui.views.SalesforceButton;
import com.salesforce.android.service.common.utilities.validation.Arguments;

class ChatMenuViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder, AvatarViewHolder {
    private TextView headerText;
    private ViewGroup itemContainer;
    private View avatarContainer;
    private Space footerSpace;

    private ChatMenuViewHolder(View itemView) {
        super(itemView);

        headerText = (TextView) itemView.findViewById(R.id.chat_menu_header_text);
        itemContainer = (ViewGroup) itemView.findViewById(R.id.chat_menu_item_container);
        avatarContainer = itemView.findViewById(R.id.salesforce_agent_avatar_container);
        footerSpace = (Space) itemView.findViewById(R.id.chat_menu_footer_space);

        // Starts in the same footer state that showAvatar sets.
        footerSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object item) {
        if (item instanceof OptionsItem) {
            final OptionsItem optionsItem = (OptionsItem) item;

            // A null header hides the text view and also changes the button styles chosen in
            // createButton.
            if (optionsItem.getText() != null) {
                headerText.setText(optionsItem.getText());
                headerText.setVisibility(View.VISIBLE);
            } else {
                headerText.setVisibility(View.GONE);
            }

            // Holders are recycled, so the previous item's buttons must be removed first, or the
            // options would pile up across binds.
            itemContainer.removeAllViews();

            for (final RichMessage.RichMessageItem option : optionsItem.getOptions()) {
                final SalesforceButton button = createButton(optionsItem, option);
                itemContainer.addView(button);
            }
        }
    }

    @Override
    public void hideAvatar() {
        avatarContainer.setVisibility(View.INVISIBLE);
        footerSpace.setVisibility(View.GONE);
    }

    @Override
    public void showAvatar() {
        avatarContainer.setVisibility(View.VISIBLE);
        footerSpace.setVisibility(View.VISIBLE);
    }

    private SalesforceButton createButton(final OptionsItem optionsItem, final RichMessage.RichMessageItem option) {
        // Traced examples: with no header and 3 options, index 0 gets Top, index 1 the plain style
        // and index 2 Bottom. With a header, index 0 of 3 stays plain. A single option is Solo
        // without a header and Bottom with one. The choice uses option.getIndex(), not the loop
        // position.
        int style = R.style.ServiceChatMenuItem;
        int optionSize = optionsItem.getOptions().length;

        if (optionsItem.getText() == null && optionSize == 1) {
            style = R.style.ServiceChatMenuItem_Solo;
        } else if (optionsItem.getText() == null && option.getIndex() == 0 && optionSize > 1) {
            style = R.style.ServiceChatMenuItem_Top;
        } else if (option.getIndex() == optionSize - 1) {
            style = R.style.ServiceChatMenuItem_Bottom;
        }

        // The style is applied both through the themed context and as the default style argument.
        final SalesforceButton button = new SalesforceButton(new ContextThemeWrapper(itemView.getContext(), style), null, style);

        button.setText(option.getText());

        if (optionsItem.isEnabled()) {
            button.setClickable(true);
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Selection fires on ACTION_DOWN and consumes that event, so an option is
                    // chosen on press, not on release; later events of the gesture return false.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        optionsItem.select(option);
                        return true;
                    }

                    return false;
                }
            });
        } else {
            // A disabled menu still lists its options, but they are not clickable and use the
            // secondary contrast color.
            button.setClickable(false);
            button.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.salesforce_contrast_secondary));
        }

        return button;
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
            // Must equal the key that pairs OptionsItem with ChatMenuViewHolder in the builder
            // defaults.
            return 6;
        }

        @LayoutRes
        @Override
        public int getLayoutRes() {
            return R.layout.chat_menu_message;
        }

        public Factory setView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * wrap or setView must be called first; checkNotNull rejects a missing view.
         */
        public ChatMenuViewHolder create() {
            Arguments.checkNotNull(itemView);
            return new ChatMenuViewHolder(itemView);
        }
    }
}
