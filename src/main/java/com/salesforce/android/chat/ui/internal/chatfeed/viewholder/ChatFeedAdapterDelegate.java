/*
 * Maps chat feed items to RecyclerView view types, then creates and binds the view holders for
 * them, using three integer-keyed tables filled by Builder. An item's exact class is looked up in
 * itemTypes to get a view type. That integer selects a ViewHolderFactory, which inflates the
 * layout and creates the holder. The same integer must also have an entry in viewHolderTypes
 * before binding is allowed. With the defaults, one integer from 1 to 6 links an item class, a
 * holder class and the factory whose getViewType returns it, so a TextItem becomes type 1 and is
 * shown by ReceivedMessageViewHolder.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.internal.chatfeed.item.EmptyItem;
import com.salesforce.android.chat.ui.internal.chatfeed.item.HorizontalRuleItem;
import com.salesforce.android.chat.ui.internal.chatfeed.item.ImageItem;
import com.salesforce.android.chat.ui.internal.chatfeed.item.OptionsItem;
import com.salesforce.android.chat.ui.internal.chatfeed.item.StatusItem;
import com.salesforce.android.chat.ui.internal.chatfeed.item.TextItem;
import com.salesforce.android.chat.ui.internal.util.SparseArrays;
import com.salesforce.android.service.common.ui.list.adapter.AdapterDelegate;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class ChatFeedAdapterDelegate implements AdapterDelegate {
    /**
     * Keyed by view type after SparseArrays.toSparseArray converts the Builder's factory array;
     * onCreateViewHolder depends on these keys matching the values getItemViewType returns.
     */
    private SparseArrayCompat<ViewHolderFactory> viewHolderFactories;
    /**
     * Only checked for whether a key is present in onBindViewHolder; the stored class is never
     * compared with the holder being bound.
     */
    private SparseArrayCompat<Class<? extends RecyclerView.ViewHolder>> viewHolderTypes;
    private SparseArrayCompat<Class<?>> itemTypes;

    private ChatFeedAdapterDelegate(Builder builder) {
        viewHolderFactories = SparseArrays.toSparseArray(builder.viewHolderFactories, ViewHolderFactory.class);
        viewHolderTypes = builder.viewHolderTypes;
        itemTypes = builder.itemTypes;
    }

    @Override
    public int getItemViewType(Object item) {
        for (int i = 0; i < itemTypes.size(); i++) {
            // Classes are compared by identity, so a subclass of a registered item class does not
            // match and ends in the exception below. A null item fails earlier on getClass(). The
            // scan returns the first hit in ascending key order.
            if (itemTypes.valueAt(i) == item.getClass()) {
                return itemTypes.keyAt(i);
            }
        }

        throw new IllegalArgumentException("Unknown item type: " + item.getClass().getCanonicalName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        if (viewHolderFactories.get(viewType) == null) {
            throw new IllegalArgumentException("Unknown viewType: " + viewType);
        }

        // wrap stores the inflated view inside the shared factory and createViewHolder consumes
        // it, so the two calls must run in this order on the same factory.
        final ViewHolderFactory vhFactory = viewHolderFactories.get(viewType);
        // attachToRoot is false because RecyclerView adds the item view itself; parent is passed
        // only so the layout params are resolved.
        final View view = inflater.inflate(vhFactory.getLayoutRes(), parent, false);

        return vhFactory
            .wrap(view)
            .createViewHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, Object item) {
        Class<? extends RecyclerView.ViewHolder> matchingItemViewType = viewHolderTypes.get(viewType);

        // The registered class only has to exist. A holder that does not implement
        // ViewHolderBinder, such as SpacerViewHolder, passes this check and is left unbound.
        if (matchingItemViewType == null) {
            throw new IllegalArgumentException("Unknown ViewHolder for viewType: " + viewType);
        } else if (viewHolder instanceof ViewHolderBinder) {
            ((ViewHolderBinder) viewHolder).bind(item);
        }
    }

    public static class Builder {
        private ViewHolderFactory<? extends RecyclerView.ViewHolder>[] viewHolderFactories;

        private SparseArrayCompat<Class<? extends RecyclerView.ViewHolder>> viewHolderTypes = new SparseArrayCompat<>();

        private SparseArrayCompat<Class<?>> itemTypes = new SparseArrayCompat<>();

        /**
         * Replaces any earlier array rather than appending to it.
         */
        @SafeVarargs
        final Builder viewHolderFactories(final ViewHolderFactory<? extends RecyclerView.ViewHolder>... factories) {
            this.viewHolderFactories = factories;
            return this;
        }

        Builder viewHolderType(int type, Class<? extends RecyclerView.ViewHolder> clazz) {
            // put on an existing key overwrites it, so registering the same type twice keeps the
            // last class.
            viewHolderTypes.put(type, clazz);
            return this;
        }

        Builder itemType(int type, Class<?> clazz) {
            itemTypes.put(type, clazz);
            return this;
        }

        /**
         * Each of the three tables falls back to its defaults independently. Overriding only
         * itemTypes keeps the default factories and holder types, so custom keys must still line
         * up with the factories' getViewType values.
         */
        public ChatFeedAdapterDelegate build() {
            // Fill in the defaults if they weren't set.
            if (viewHolderFactories == null) {
                viewHolderFactories(
                    new ReceivedMessageViewHolder.Factory(),
                    new SentMessageViewHolder.Factory(),
                    new HorizontalRuleViewHolder.Factory(),
                    new SpacerViewHolder.Factory(),
                    new SentPhotoViewHolder.Factory(),
                    new ChatMenuViewHolder.Factory()
                );
            }

            if (viewHolderTypes.size() == 0) {
                viewHolderType(1, ReceivedMessageViewHolder.class);
                viewHolderType(2, SentMessageViewHolder.class);
                viewHolderType(3, HorizontalRuleViewHolder.class);
                viewHolderType(4, SpacerViewHolder.class);
                viewHolderType(5, SentPhotoViewHolder.class);
                viewHolderType(6, ChatMenuViewHolder.class);
            }

            if (itemTypes.size() == 0) {
                itemType(1, TextItem.class);
                itemType(2, StatusItem.class);
                itemType(3, HorizontalRuleItem.class);
                itemType(4, EmptyItem.class);
                itemType(5, ImageItem.class);
                itemType(6, OptionsItem.class);
            }

            Arguments.checkNotNull(viewHolderFactories);
            Arguments.check(viewHolderTypes.size() > 0);
            Arguments.check(itemTypes.size() > 0);

            return new ChatFeedAdapterDelegate(this);
        }
    }
}
