/*
 * Holds one item of a list response parsed by Gson: its kind, etag, an id object and a snippet
 * object. The JSON key "id" fills the field id, which callers reach through getResourceId and
 * setResourceId. Java serialization of an instance also serializes the id and snippet objects, so
 * their types must be Serializable too.
 */
package com.torvilor.support.models.YoutubeModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YoutubeItems implements Serializable {

    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("etag")
    private String etag;
    @Expose
    @SerializedName("id")
    private YoutubeResourceId id;
    @Expose
    @SerializedName("snippet")
    private YoutuneSnippet snippet;

    /**
     *
     * @return
     *     The kind
     */
    public String getKind() {
        return kind;
    }

    /**
     *
     * @param kind
     *     The kind
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     *
     * @return
     *     The etag
     */
    public String getEtag() {
        return etag;
    }

    /**
     *
     * @param etag
     *     The etag
     */
    public void setEtag(String etag) {
        this.etag = etag;
    }


    public YoutubeResourceId getResourceId() {
        return id;
    }

    public void setResourceId(YoutubeResourceId resourceId) {
        this.id = resourceId;
    }

    public YoutuneSnippet getSnippet() {
        return snippet;
    }

    public void setSnippet(YoutuneSnippet snippet) {
        this.snippet = snippet;
    }

}
