/*
 * Immutable chat participant built by ChatModelFactory.createUser, holding a display name, a user
 * id and an agent flag.
 */
package com.salesforce.android.chat.core.internal.model;

import com.salesforce.android.chat.core.model.ChatUser;

public class ChatUserImpl implements ChatUser {
    private final String displayName;
    private final String userId;
    private final boolean isAgent;

    public ChatUserImpl(String displayName, String userId, boolean isAgent) {
        this.displayName = displayName;
        this.userId = userId;
        this.isAgent = isAgent;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the isAgent flag given at construction.
     */
    @Override
    public boolean getAgent() {
        return isAgent;
    }
}
