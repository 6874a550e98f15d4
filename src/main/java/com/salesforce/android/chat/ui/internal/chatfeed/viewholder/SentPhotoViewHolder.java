/*
 * Shows an outgoing photo. bind wraps the ImageItem's attachment bitmap in a rounded drawable and
 * shows a progress spinner with an overlay while the item is enabled. The timestamp is hidden at
 * construction, and the avatar methods only switch the footer spacer.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.item.ImageItem;
import com.salesforce.android.service.common.ui.list.adapter.AvatarViewHolder;
import com.salesforce.android.service.common.ui.views.SalesforceProgressSpinner;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class SentPhotoViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder, AvatarViewHolder {
    private final Resources resources;

    private final int cornerRadius;

    private ImageView photo;
    private TextView timestamp;
    private SalesforceProgressSpinner progress;
    private View overlay;
    private Space footerSpace;

    private SentPhotoViewHolder(View itemView) {
        super(itemView);

        resources = itemView.getResources();
        // Read in pixels once per holder and reused on every bind.
        cornerRadius = resources.getDimensionPixelSize(R.dimen.salesforce_message_bubble_corner_radius);

        photo = (ImageView) itemView.findViewById(R.id.salesforce_sent_photo);
        timestamp = (TextView) itemView.findViewById(R.id.salesforce_sent_message_timestamp);
        progress = (SalesforceProgressSpinner) itemView.findViewById(R.id.salesforce_sent_photo_progress);
        overlay = itemView.findViewById(R.id.salesforce_sent_photo_overlay);
        footerSpace = (Space) itemView.findViewById(R.id.salesforce_sent_message_footer_space);

        timestamp.setVisibility(View.GONE);
        footerSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object item) {
        if (item instanceof ImageItem) {
            final ImageItem imageItem = (ImageItem) item;

            // A new drawable is built on every bind, so a recycled holder never keeps the previous
            // item's bitmap.
            final RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(resources, imageItem.getAttachment().getBitmap());
            rounded.setCornerRadius(cornerRadius);

            photo.setImageDrawable(rounded);

            // An enabled item (isEnabled true) makes the spinner and overlay VISIBLE; otherwise
            // both become INVISIBLE and keep their space in the layout.
            final int visibility = imageItem.isEnabled() ? View.VISIBLE : View.INVISIBLE;
            progress.setVisibility(visibility);
            overlay.setVisibility(visibility);
        }
    }

    @Override
    public void hideAvatar() {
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
            // Key 5 pairs this holder with ImageItem in the builder defaults.
            return 5;
        }

        @LayoutRes
        @Override
        public int getLayoutRes() {
            return R.layout.salesforce_message_sent_photo;
        }

        public Factory setView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        /**
         * The stored view is cleared after use, so every create must be preceded by its own wrap
         * call.
         */
        public SentPhotoViewHolder create() {
            Arguments.checkNotNull(itemView);
            SentPhotoViewHolder viewHolder = new SentPhotoViewHolder(itemView);
            this.itemView = null;
            return viewHolder;
        }
    }
}
