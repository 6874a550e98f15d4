package com.torvilor.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One knowledge-base article of a NewArticleModel: its title and its answer as HTML, under the
 * same keys ArticleModel reads.
 */
public class Record {

    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Answer")
    @Expose
    private String answer;

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
