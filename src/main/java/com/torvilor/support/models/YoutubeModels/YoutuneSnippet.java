package com.torvilor.support.models.YoutubeModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "snippet" object of a YouTube search item. Serializable because YoutubeItems holds it, so
 * YoutubeThumbnails and YoutubeMedium are Serializable too.
 */
public class YoutuneSnippet implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("thumbnails")
    private YoutubeThumbnails thumbnails;
}
