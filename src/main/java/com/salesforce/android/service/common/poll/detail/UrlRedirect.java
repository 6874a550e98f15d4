/*
 * Holds a redirect URL read from JSON and pulls the chat host out of it.
 */
package com.salesforce.android.service.common.poll.detail;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRedirect {
    @SerializedName("newUrl")
    @Nullable
    private String newUrl;

    @Nullable
    public String getNewUrl() {
        return newUrl;
    }

    @Nullable
    public String getChatHost() {
        if (newUrl != null) {
            // grab the host out of a URL of the form https://<host>/chat
            Pattern p = Pattern.compile("https://(.*)/chat");
            Matcher m = p.matcher(newUrl);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }
}
