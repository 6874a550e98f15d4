package com.torvilor.support.models.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Community post author, Gson-mapped from snake_case keys. It is Serializable because Item holds
 * it and Item is Serializable.
 */
public class Author implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Filled from the JSON key "view_href".
     */
    @Expose
    @SerializedName("view_href")
    private String viewHref;
    @Expose
    @SerializedName("login")
    private String login;

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The viewHref
     */
    public String getViewHref() {
        return viewHref;
    }

    /**
     * @param viewHref The view_href
     */
    public void setViewHref(String viewHref) {
        this.viewHref = viewHref;
    }

    /**
     * @return The login
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param login The login
     */
    public void setLogin(String login) {
        this.login = login;
    }

}
