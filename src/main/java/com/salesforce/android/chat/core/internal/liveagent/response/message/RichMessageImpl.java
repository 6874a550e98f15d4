/*
 * Holds a rich message's optional header and its ordered items, which are added one at a time
 * after construction rather than read by Gson.
 */
package com.salesforce.android.chat.core.internal.liveagent.response.message;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.salesforce.android.chat.core.model.RichMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RichMessageImpl implements RichMessage {
    /**
     * Marked transient so Gson skips them; the timestamp is the moment this object is constructed,
     * not a time sent by the server.
     */
    private transient List<RichMessageItemImpl> items;
    private transient Date timestamp;
    @Nullable private String header;

    public RichMessageImpl(@Nullable String header) {
        this.items = new ArrayList<>();
        this.timestamp = new Date();
        this.header = header;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Nullable
    @Override
    public String getHeader() {
        return header;
    }

    @Nullable
    @Override
    public RichMessage.RichMessageItem[] getItems() {
        // Copies into a new array on each call, so changing the returned array leaves the list
        // untouched; with no items the result is an empty array.
        return items.toArray(new RichMessageItemImpl[0]);
    }

    public void addItem(RichMessageItemImpl item) {
        items.add(item);
    }

    public static class RichMessageItemImpl implements RichMessage.RichMessageItem {
        @SerializedName("text")
        private String text;
        private transient int index;

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
