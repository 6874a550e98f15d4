package com.torvilor.support.models.YoutubeModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "id" object of a YouTube search item. Serializable because YoutubeItems holds it.
 */
public class YoutubeResourceId implements Serializable {

    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("videoId")
    private String videoId;
}
