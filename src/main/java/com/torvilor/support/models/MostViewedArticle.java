/*
 * One most-viewed knowledge-base article as Gson reads it: seven text values and two untyped ones,
 * each bound to its JSON key by @SerializedName. Every getter returns the stored value directly,
 * so any key absent from the payload reads as null.
 */
package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MostViewedArticle {

    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("LastPublishedDate")
    private String lastPublishedDate;
    /**
     * Language is kept as text; nothing here validates its format.
     */
    @Expose
    @SerializedName("Language")
    private String language;
    /**
     * Here dataCategories is a single String, not the DataCategory list that KBModel uses, and its
     * key starts lowercase while the others are capitalized.
     */
    @Expose
    @SerializedName("dataCategories")
    private String dataCategories;
    /**
     * Typed Object, so Gson picks the runtime type from the JSON. A number arrives as a Double (5
     * becomes 5.0), a string as a String, an object as a map and an array as a list.
     */
    @Expose
    @SerializedName("Count")
    private Object count;
    /**
     * Also typed Object: a nested JSON object here comes back as a map, so callers must inspect
     * its type before casting.
     */
    @Expose
    @SerializedName("ArticleSEOComponent")
    private Object articleSEOComponent;
    @Expose
    @SerializedName("ArticleId")
    private String articleId;
    @Expose
    @SerializedName("AnswerId")
    private String answerId;
    @Expose
    @SerializedName("Answer")
    private String answer;

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
    return title;
    }

    /**
     *
     * @param title
     *     The Title
     */
    public void setTitle(String title) {
    this.title = title;
    }

    /**
     *
     * @return
     *     The lastPublishedDate
     */
    public String getLastPublishedDate() {
    return lastPublishedDate;
    }

    /**
     *
     * @param lastPublishedDate
     *     The LastPublishedDate
     */
    public void setLastPublishedDate(String lastPublishedDate) {
    this.lastPublishedDate = lastPublishedDate;
    }

    /**
     *
     * @return
     *     The language
     */
    public String getLanguage() {
    return language;
    }

    /**
     *
     * @param language
     *     The Language
     */
    public void setLanguage(String language) {
    this.language = language;
    }

    /**
     *
     * @return
     *     The dataCategories
     */
    public String getDataCategories() {
    return dataCategories;
    }

    /**
     *
     * @param dataCategories
     *     The dataCategories
     */
    public void setDataCategories(String dataCategories) {
    this.dataCategories = dataCategories;
    }

    /**
     *
     * @return
     *     The count
     */
    public Object getCount() {
    // Callers needing an integer count must convert it, for example ((Number)
    // getCount()).intValue() when it holds a Double; a string count would fail that cast.
    return count;
    }

    /**
     *
     * @param count
     *     The Count
     */
    public void setCount(Object count) {
    this.count = count;
    }

    /**
     *
     * @return
     *     The articleSEOComponent
     */
    public Object getArticleSEOComponent() {
    return articleSEOComponent;
    }

    /**
     *
     * @param articleSEOComponent
     *     The ArticleSEOComponent
     */
    public void setArticleSEOComponent(Object articleSEOComponent) {
    this.articleSEOComponent = articleSEOComponent;
    }

    /**
     *
     * @return
     *     The articleId
     */
    public String getArticleId() {
    return articleId;
    }

    /**
     *
     * @param articleId
     *     The ArticleId
     */
    public void setArticleId(String articleId) {
    this.articleId = articleId;
    }

    /**
     *
     * @return
     *     The answerId
     */
    public String getAnswerId() {
    // answerId and articleId come from separate keys and can differ, and each may be null
    // independently.
    return answerId;
    }

    /**
     *
     * @param answerId
     *     The AnswerId
     */
    public void setAnswerId(String answerId) {
    this.answerId = answerId;
    }

    /**
     *
     * @return
     *     The answer
     */
    public String getAnswer() {
    return answer;
    }

    /**
     *
     * @param answer
     *     The Answer
     */
    public void setAnswer(String answer) {
    this.answer = answer;
    }

}
