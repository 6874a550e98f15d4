/*
 * Feed item that pairs an ImageAttachment with an id and a timestamp. Its only mutable state is
 * the enabled flag, which starts true and changes only through setEnabled.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

import com.salesforce.android.chat.ui.internal.image.model.ImageAttachment;
import com.salesforce.android.service.common.ui.feed.model.FeedItem;

import java.util.Date;

public class ImageItem implements FeedItem {
    private final String id;
    private final ImageAttachment attachment;
    private final Date date;
    /**
     * Nothing inside this class clears the flag; only external calls to setEnabled change it.
     */
    private boolean enabled = true;

    public ImageItem(String id, ImageAttachment attachment, Date date) {
        this.id = id;
        this.attachment = attachment;
        this.date = date;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Date getTimestamp() {
        return date;
    }

    public ImageAttachment getAttachment() {
        return attachment;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
