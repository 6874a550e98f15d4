/*
 * Holds one category entry that Gson reads from JSON: its name and a short code stored under the
 * key "c". It also carries a selection flag and a model string, which the app sets itself.
 * Equality depends on the model, as equals shows.
 */
package com.torvilor.support.models.OpenSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenSearchCat {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("c")
    private String code;
    private Boolean selection;
    private String Model;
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
     *     The code
     */
    public String getC() {
        return code;
    }

    /**
     *
     * @param code
     *     The code
     */
    public void setC(String code) {
        this.code = code;
    }

    public Boolean getSelection() {
        return selection;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        this.Model = model;
    }

    public void setSelection(Boolean selection) {
        this.selection = selection;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        OpenSearchCat openSearchCat = (OpenSearchCat) obj;
        boolean result = false;
        // Example: model "Phone" and other name "x1" make "phone:x1", which is equal only if this
        // object's name is exactly that. A null model gives false.
        if (getModel() != null)
            result = (getModel().toLowerCase() + ":" + openSearchCat.getName()).equals(name);

        return result;
    }
}
