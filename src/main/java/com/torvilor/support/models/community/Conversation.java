package com.torvilor.support.models.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Community thread summary. It is Serializable because Item holds it, and every field stays null
 * when its key is absent.
 */
public class Conversation implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("view_href")
    private String viewHref;
    /**
     * Boxed Integer from "messages_count". Null when the key is missing, and unboxing null throws.
     */
    @Expose
    @SerializedName("messages_count")
    private Integer messagesCount;
    /**
     * Boxed Boolean: a missing "solved" key leaves null rather than false.
     */
    @Expose
    @SerializedName("solved")
    private Boolean solved;
    /**
     * Kept as the raw string; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("last_post_time")
    private String lastPostTime;

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The viewHref
     */
    public String getViewHref() {
        return viewHref;
    }

    /**
     * @param viewHref The view_href
     */
    public void setViewHref(String viewHref) {
        this.viewHref = viewHref;
    }

    /**
     * @return The messagesCount
     */
    public Integer getMessagesCount() {
        return messagesCount;
    }

    /**
     * @param messagesCount The messages_count
     */
    public void setMessagesCount(Integer messagesCount) {
        this.messagesCount = messagesCount;
    }

    /**
     * @return The solved
     */
    public Boolean getSolved() {
        return solved;
    }

    /**
     * @param solved The solved
     */
    public void setSolved(Boolean solved) {
        this.solved = solved;
    }

    /**
     * @return The lastPostTime
     */
    public String getLastPostTime() {
        return lastPostTime;
    }

    /**
     * @param lastPostTime The last_post_time
     */
    public void setLastPostTime(String lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

}
