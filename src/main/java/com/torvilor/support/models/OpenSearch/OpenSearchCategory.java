package com.torvilor.support.models.OpenSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one filter group of a site-search reply: its name, display name ("dn") and its
 * values ("cats"). level is the filter list's paging state (0 = collapsed, n = n*10 values shown)
 * and starts at 0.
 */
public class OpenSearchCategory {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("dn")
    private String dn;
    @Expose
    @SerializedName("cats")
    private List<OpenSearchCat> cats;
    private int level;

    /**
     *
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     *     The display name
     */
    public String getDn() {
        return dn;
    }

    /**
     *
     * @param dn
     *     The display name
     */
    public void setDn(String dn) {
        this.dn = dn;
    }

    /**
     *
     * @return
     *     The cats
     */
    public List<OpenSearchCat> getCats() {
        return cats;
    }

    /**
     *
     * @param cats
     *     The cats
     */
    public void setCats(List<OpenSearchCat> cats) {
        this.cats = cats;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
