package com.torvilor.support.models.OpenSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a single open-search hit. Every field may be null when its key is missing from
 * the JSON.
 */
public class OpenSearchResult {

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Boxed Boolean, so it stays null when the key is absent. Unboxing it without a check then
     * throws.
     */
    @Expose
    @SerializedName("isPromotedResult")
    private Boolean isPromotedResult;
    @Expose
    @SerializedName("excerpt")
    private String excerpt;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a map, list, string,
     * number or null. Readers must check the runtime type.
     */
    @Expose
    @SerializedName("canonical")
    private Object canonical;
    /**
     * Same as canonical: an untyped JSON value whose runtime type depends on the response.
     */
    @Expose
    @SerializedName("thumb")
    private Object thumb;

    /**
     *
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     *
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     *
     * @return
     *     The source
     */
    public String getSource() {
        return source;
    }

    /**
     *
     * @param source
     *     The source
     */
    public void setSource(String source) {
        this.source = source;
    }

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
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     *     The isPromotedResult
     */
    public Boolean getIsPromotedResult() {
        return isPromotedResult;
    }

    /**
     *
     * @param isPromotedResult
     *     The isPromotedResult
     */
    public void setIsPromotedResult(Boolean isPromotedResult) {
        this.isPromotedResult = isPromotedResult;
    }

    /**
     *
     * @return
     *     The excerpt
     */
    public String getExcerpt() {
        return excerpt;
    }

    /**
     *
     * @param excerpt
     *     The excerpt
     */
    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    /**
     *
     * @return
     *     The canonical
     */
    public Object getCanonical() {
        return canonical;
    }

    /**
     *
     * @param canonical
     *     The canonical
     */
    public void setCanonical(Object canonical) {
        this.canonical = canonical;
    }

    /**
     *
     * @return
     *     The thumb
     */
    public Object getThumb() {
        return thumb;
    }

    /**
     *
     * @param thumb
     *     The thumb
     */
    public void setThumb(Object thumb) {
        this.thumb = thumb;
    }
}
