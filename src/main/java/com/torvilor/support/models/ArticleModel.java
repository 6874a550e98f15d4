/*
 * Gson-mapped holder for one article record: each field binds to the JSON key named in its
 * SerializedName, getters and setters pass values through unchanged, and the class can be
 * Java-serialized whole.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization writes all nine fields, so count and articleSEOComponent must hold
 * serializable objects at that moment or writeObject throws NotSerializableException.
 */
public class ArticleModel implements Serializable
{

    /**
     * JSON keys match case-sensitively, so only "Title" with a capital T fills this field; a
     * "title" key would leave it null.
     */
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * Kept as the raw JSON string; nothing here parses it into a date, so callers must handle its
     * format themselves.
     */
    @SerializedName("LastPublishedDate")
    @Expose
    private String lastPublishedDate;
    @SerializedName("Language")
    @Expose
    private String language;
    /**
     * Unlike its neighbours this key starts lower-case, so the JSON must send "dataCategories"
     * exactly.
     */
    @SerializedName("dataCategories")
    @Expose
    private String dataCategories;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a Double for a
     * number or a map for an object; callers must check the runtime type before casting.
     */
    @SerializedName("Count")
    @Expose
    private Object count;
    /**
     * Same Object typing as count: a nested JSON object here arrives as a Gson map, not as a typed
     * class.
     */
    @SerializedName("ArticleSEOComponent")
    @Expose
    private Object articleSEOComponent;
    @SerializedName("ArticleId")
    @Expose
    private String articleId;
    @SerializedName("AnswerId")
    @Expose
    private String answerId;
    @SerializedName("Answer")
    @Expose
    private String answer;

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     * The Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     * The lastPublishedDate
     */
    public String getLastPublishedDate() {
        return lastPublishedDate;
    }

    /**
     *
     * @param lastPublishedDate
     * The LastPublishedDate
     */
    public void setLastPublishedDate(String lastPublishedDate) {
        this.lastPublishedDate = lastPublishedDate;
    }

    /**
     *
     * @return
     * The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     *
     * @param language
     * The Language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     *
     * @return
     * The dataCategories
     */
    public String getDataCategories() {
        return dataCategories;
    }

    /**
     *
     * @param dataCategories
     * The dataCategories
     */
    public void setDataCategories(String dataCategories) {
        this.dataCategories = dataCategories;
    }

    /**
     *
     * @return
     * The count
     */
    public Object getCount() {
        return count;
    }

    /**
     *
     * @param count
     * The Count
     */
    public void setCount(Object count) {
        this.count = count;
    }

    /**
     *
     * @return
     * The articleSEOComponent
     */
    public Object getArticleSEOComponent() {
        return articleSEOComponent;
    }

    /**
     *
     * @param articleSEOComponent
     * The ArticleSEOComponent
     */
    public void setArticleSEOComponent(Object articleSEOComponent) {
        this.articleSEOComponent = articleSEOComponent;
    }

    /**
     *
     * @return
     * The articleId
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     *
     * @param articleId
     * The ArticleId
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     *
     * @return
     * The answerId
     */
    public String getAnswerId() {
        return answerId;
    }

    /**
     *
     * @param answerId
     * The AnswerId
     */
    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    /**
     *
     * @return
     * The answer
     */
    public String getAnswer() {
        return answer;
    }

    /**
     *
     * @param answer
     * The Answer
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
