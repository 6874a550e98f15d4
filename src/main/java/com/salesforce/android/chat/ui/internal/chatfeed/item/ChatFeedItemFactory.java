/*
 * Builds each kind of chat-feed item by passing its arguments straight to that item's constructor,
 * with no validation or defaults. Because these are instance methods, callers depend on a factory
 * object, not on the constructors.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.item;

import com.salesforce.android.chat.core.model.RichMessage.RichMessageItem;
import com.salesforce.android.chat.ui.internal.image.model.ImageAttachment;

import java.util.Date;

public class ChatFeedItemFactory {

    public TextItem createTextItem(String id, String message, Date date) {
        return new TextItem(id, message, date);
    }

    public StatusItem createStatusItem(String id, String message, Date date) {
        return new StatusItem(id, message, date);
    }

    public ImageItem createImageItem(String id, ImageAttachment imageAttachment, Date date) {
        return new ImageItem(id, imageAttachment, date);
    }

    public NoticeItem createNoticeItem(String notice) {
        return new NoticeItem(notice);
    }

    public EmptyItem createEmptyItem() {
        return new EmptyItem();
    }

    /**
     * The varargs array is handed to OptionsItem, which stores it without copying.
     */
    public OptionsItem createOptionsItem(String id, String message, Date date,
                                         RichMessageItem... options) {
        return new OptionsItem(id, message, date, options);
    }
}
