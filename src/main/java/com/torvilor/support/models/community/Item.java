package com.torvilor.support.models.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Community search result. Java serialization needs Author, Board, Conversation and Metrics all to
 * be Serializable. Any nested object is null when its key is absent.
 */
public class Item implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("author")
    private Author author;
    @Expose
    @SerializedName("subject")
    private String subject;
    /**
     * Filled from "search_snippet".
     */
    @Expose
    @SerializedName("search_snippet")
    private String searchSnippet;
    /**
     * Board must also be Serializable, or serializing an Item fails at runtime.
     */
    @Expose
    @SerializedName("board")
    private Board board;
    @Expose
    @SerializedName("conversation")
    private Conversation conversation;
    /**
     * Raw "post_time" string, not parsed here.
     */
    @Expose
    @SerializedName("post_time")
    private String postTime;
    /**
     * Metrics must also be Serializable, for the same reason as Board.
     */
    @Expose
    @SerializedName("metrics")
    private Metrics metrics;
    /**
     * Filled from "c_interests". The accessors are getCInterests and setCInterests.
     */
    @Expose
    @SerializedName("c_interests")
    private String cInterests;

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
     * @return The author
     */
    public Author getAuthor() {
        return author;
    }

    /**
     * @param author The author
     */
    public void setAuthor(Author author) {
        this.author = author;
    }

    /**
     * @return The subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject The subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return The searchSnippet
     */
    public String getSearchSnippet() {
        return searchSnippet;
    }

    /**
     * @param searchSnippet The search_snippet
     */
    public void setSearchSnippet(String searchSnippet) {
        this.searchSnippet = searchSnippet;
    }

    /**
     * @return The board
     */
    public Board getBoard() {
        return board;
    }

    /**
     * @param board The board
     */
    public void setBoard(Board board) {
        this.board = board;
    }

    /**
     * @return The conversation
     */
    public Conversation getConversation() {
        return conversation;
    }

    /**
     * @param conversation The conversation
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * @return The postTime
     */
    public String getPostTime() {
        return postTime;
    }

    /**
     * @param postTime The post_time
     */
    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    /**
     * @return The metrics
     */
    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * @param metrics The metrics
     */
    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    /**
     * @return The cInterests
     */
    public String getCInterests() {
        return cInterests;
    }

    /**
     * @param cInterests The c_interests
     */
    public void setCInterests(String cInterests) {
        this.cInterests = cInterests;
    }

}
