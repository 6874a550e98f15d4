/*
 * Holds only the "medium" entry of a thumbnails JSON object, and Gson fills it; other sizes are
 * not kept. It is Serializable so it can be serialized with the objects that hold it.
 */
package com.torvilor.support.models.YoutubeModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YoutubeThumbnails implements Serializable {

    @Expose
    @SerializedName("medium")
    private YoutubeMedium medium;

    /**
     *
     * @return
     *     The medium
     */
    public YoutubeMedium getMedium() {
        return medium;
    }

    /**
     *
     * @param medium
     *     The medium
     */
    public void setMedium(YoutubeMedium medium) {
        this.medium = medium;
    }
}
