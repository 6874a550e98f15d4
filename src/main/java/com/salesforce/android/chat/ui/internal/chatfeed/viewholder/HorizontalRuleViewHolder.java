/*
 * Shows a horizontal-rule row with a text label; bind copies the text of a HorizontalRuleItem and
 * ignores items of any other type.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.item.HorizontalRuleItem;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class HorizontalRuleViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
    private TextView text;

    private HorizontalRuleViewHolder(View itemView) {
        super(itemView);

        text = (TextView) itemView.findViewById(R.id.salesforce_horizontal_rule_text);
    }

    @Override
    public void bind(Object item) {
        if(item instanceof HorizontalRuleItem) {
            HorizontalRuleItem rule = (HorizontalRuleItem) item;
            text.setText(rule.getText());
        }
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
            // Key 3 pairs this holder with HorizontalRuleItem in the builder defaults.
            return 3;
        }

        @LayoutRes
        @Override
        public int getLayoutRes() {
            return R.layout.salesforce_message_horizontal_rule;
        }

        public Factory setView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * The stored view is cleared after the holder is built, so each create needs its own wrap
         * call; a second create without one fails the null check.
         */
        public HorizontalRuleViewHolder create() {
            Arguments.checkNotNull(itemView);
            HorizontalRuleViewHolder viewHolder = new HorizontalRuleViewHolder(itemView);
            this.itemView = null;
            return viewHolder;
        }
    }
}
