package com.torvilor.support.models.YoutubeModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "medium" thumbnail of a YouTube search item. Serializable because YoutubeThumbnails holds
 * it.
 */
public class YoutubeMedium implements Serializable {

    @Expose
    @SerializedName("url")
    private String url;
}
