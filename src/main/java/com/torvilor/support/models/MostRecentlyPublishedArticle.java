package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Package-private, yet KBModel exposes a List of it through a public getter. No getter here
 * substitutes an empty string for null.
 */
class MostRecentlyPublishedArticle {

    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("LastPublishedDate")
    private String lastPublishedDate;
    @Expose
    @SerializedName("Language")
    private String language;
    /**
     * A single String here, while KBModel's dataCategories is a List of DataCategory.
     */
    @Expose
    @SerializedName("dataCategories")
    private String dataCategories;
    /**
     * count and articleSEOComponent are typed Object, so their runtime type is not fixed. Check
     * with instanceof before casting.
     */
    @Expose
    @SerializedName("Count")
    private Object count;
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
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The lastPublishedDate
     */
    public String getLastPublishedDate() {
        return lastPublishedDate;
    }

    /**
     * @param lastPublishedDate The LastPublishedDate
     */
    public void setLastPublishedDate(String lastPublishedDate) {
        this.lastPublishedDate = lastPublishedDate;
    }

    /**
     * @return The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language The Language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return The dataCategories
     */
    public String getDataCategories() {
        return dataCategories;
    }

    /**
     * @param dataCategories The dataCategories
     */
    public void setDataCategories(String dataCategories) {
        this.dataCategories = dataCategories;
    }

    /**
     * @return The count
     */
    public Object getCount() {
        return count;
    }

    /**
     * @param count The Count
     */
    public void setCount(Object count) {
        this.count = count;
    }

    /**
     * @return The articleSEOComponent
     */
    public Object getArticleSEOComponent() {
        return articleSEOComponent;
    }

    /**
     * @param articleSEOComponent The ArticleSEOComponent
     */
    public void setArticleSEOComponent(Object articleSEOComponent) {
        this.articleSEOComponent = articleSEOComponent;
    }

    /**
     * @return The articleId
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * @param articleId The ArticleId
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * @return The answerId
     */
    public String getAnswerId() {
        return answerId;
    }

    /**
     * @param answerId The AnswerId
     */
    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    /**
     * @return The answer
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * @param answer The Answer
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
